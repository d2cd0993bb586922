/*
 * Helps with status-bar layout: measuring the bar's height and making the bar transparent with
 * content drawn beneath it.
 */
package com.galmeto.base.utils

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.view.View

object StatusBarUtil {
    @JvmStatic
    fun getStatusBarHeight(context: Context?): Int {
        // A null context falls back to the system resources, which still hold the framework's
        // status_bar_height.
        val res = context?.resources ?: Resources.getSystem()
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        // getIdentifier answers 0 when the dimension is missing, so the height is then 0.
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }

    /** Lays the content under a see-through status bar. */
    @JvmStatic
    fun transparentStatusBar(activity: Activity) {
        activity.window.statusBarColor = Color.TRANSPARENT
        activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }
}
