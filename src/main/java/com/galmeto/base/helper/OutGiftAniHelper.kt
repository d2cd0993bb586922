/*
 * Each gift gets its own TextView, so gifts that arrive close together show at the same time.
 */
package com.galmeto.base.helper

import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LifecycleObserver

/** Shows a sent gift over [container] for three seconds. */
class OutGiftAniHelper(private val container: ViewGroup) : LifecycleObserver {
    fun onNewAnima(bean: Any?) {
        val view = TextView(container.context).apply { text = bean?.toString() }
        container.addView(view)
        // The view is removed by a runnable posted on the container 3000 ms later; a null bean
        // shows no text.
        container.postDelayed({ container.removeView(view) }, 3000)
    }
}
