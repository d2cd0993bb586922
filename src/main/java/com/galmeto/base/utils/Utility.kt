/*
 * Holds small app-wide helpers: a click throttle, the text shown for failed requests and facts
 * about the device build.
 */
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
        // The first click always passes, since lastClickTime starts at 0. A blocked click does not
        // move the window, so of clicks at 0, 300 and 600 ms the third passes.
        if (lastClickTime != 0L && now - lastClickTime < MIN_CLICK_INTERVAL) return false
        lastClickTime = now
        return true
    }

    /** The message to show for a failed request: the server's, else a plain one. */
    @JvmStatic
    fun getErrMsg(msg: String?): String = if (msg.isNullOrEmpty()) "网络异常，请稍后重试" else msg

    @JvmStatic
    fun getPhoneBrand(): String = android.os.Build.BRAND

    @JvmStatic
    fun getBuildVersion(): String = android.os.Build.VERSION.RELEASE
}
