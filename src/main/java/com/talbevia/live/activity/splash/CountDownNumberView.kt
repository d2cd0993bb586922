/*
 * Shows a seconds countdown in a text view, driven by a main-thread Handler that reposts one
 * Runnable every second. start resets the count to SECONDS and shows it, and each tick then counts
 * down and redraws. When the count reaches zero, onFinish is called once and no further tick is
 * posted. cancel stops the ticks, and destroy also drops the listener.
 */
package com.talbevia.live.activity.splash

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.talbevia.live.R

/**
 * Counts down the seconds of the splash ad; a tap on it skips.
 */
class CountDownNumberView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    interface OnCountDownFinishListener {
        fun onFinish()
    }

    private val handler = Handler(Looper.getMainLooper())
    private var listener: OnCountDownFinishListener? = null
    private var remaining = 0

    private val tick = object : Runnable {
        override fun run() {
            // With SECONDS at 5 the text reads 5, 4, 3, 2, 1, one per second. The fifth tick,
            // after five seconds, calls onFinish instead of showing 0.
            remaining--
            if (remaining <= 0) {
                listener?.onFinish()
            } else {
                showRemaining()
                handler.postDelayed(this, 1000)
            }
        }
    }

    fun setOnCountDownFinishListener(listener: OnCountDownFinishListener) {
        this.listener = listener
    }

    fun start() {
        // Cancelling first keeps a second start from leaving two tick chains posted at once.
        cancel()
        remaining = SECONDS
        showRemaining()
        handler.postDelayed(tick, 1000)
    }

    fun cancel() {
        handler.removeCallbacks(tick)
    }

    fun destroy() {
        cancel()
        listener = null
    }

    private fun showRemaining() {
        text = context.getString(R.string.splash_skip, remaining)
    }

    companion object {
        const val SECONDS = 5
    }
}
