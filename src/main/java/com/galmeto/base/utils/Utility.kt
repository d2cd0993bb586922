package com.galmeto.base.utils

import android.os.SystemClock

object Utility {
    private const val MIN_CLICK_INTERVAL = 500L
    private var lastClickTime = 0L

    /**
     * True when the click may go on: the last one was at least 500 ms ago.
     */
    @JvmStatic
    fun checkFastDoubleClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (lastClickTime != 0L && now - lastClickTime < MIN_CLICK_INTERVAL) return false
        lastClickTime = now
        return true
    }
}
