// Stand-in for ImmersionBar (com.gyf.barlibrary): sets the status bar's font colour, the content's
// fitsSystemWindows and the keyboard's resize mode of an activity.
package com.gyf.barlibrary

import android.app.Activity
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

class ImmersionBar private constructor(private val activity: Activity) {
    private var darkFont = false
    private var fits = false
    private var keyboard = false

    fun statusBarDarkFont(dark: Boolean) = apply { darkFont = dark }

    fun fitsSystemWindows(fits: Boolean) = apply { this.fits = fits }

    fun keyboardEnable(enable: Boolean) = apply { keyboard = enable }

    /**
     * Unlike ImmersionBar, whose init also turns the status bar transparent, this init leaves the
     * bar's colour as it is.
     */
    fun init() {
        val decor = activity.window.decorView
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            decor.systemUiVisibility = if (darkFont) {
                decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
        }
        (activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))?.fitsSystemWindows = fits
        if (keyboard) activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

    fun destroy() {
        bars.remove(activity)
    }

    companion object {
        private val bars = HashMap<Activity, ImmersionBar>()

        @JvmStatic
        fun with(activity: Activity): ImmersionBar = bars.getOrPut(activity) { ImmersionBar(activity) }
    }
}
