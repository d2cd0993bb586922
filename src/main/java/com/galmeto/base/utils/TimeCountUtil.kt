/*
 * Runs a countdown with one-second ticks, forwarding each tick and the finish to a listener. It
 * cancels itself when its lifecycle owner is destroyed, provided it was added as an observer.
 */
package com.galmeto.base.utils

import android.os.CountDownTimer
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/** A countdown of [millisInFuture] ms with a tick each second; stops with its owner. */
class TimeCountUtil(private val millisInFuture: Long) : DefaultLifecycleObserver {
    interface TimeCountUtilListener {
        fun onFinish()
        fun onTick(millisUntilFinished: Long)
    }

    private var listener: TimeCountUtilListener? = null
    private var timer: CountDownTimer? = null

    fun setTimeCountUtilListener(listener: TimeCountUtilListener) {
        this.listener = listener
    }

    fun start() {
        // Cancelling first means a repeated start begins again from the full time rather than
        // running two timers.
        timer?.cancel()
        timer = object : CountDownTimer(millisInFuture, 1000) {
            override fun onTick(millisUntilFinished: Long) { listener?.onTick(millisUntilFinished) }
            override fun onFinish() { listener?.onFinish() }
        }.start()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        timer?.cancel()
    }
}
