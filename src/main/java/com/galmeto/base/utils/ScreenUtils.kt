/*
 * Converts dp to pixels by density, adding 0.5 before truncating: 10 dp at density 2.75 gives 28.
 */
package com.galmeto.base.utils

import android.content.Context

object ScreenUtils {
    @JvmStatic
    fun dip2px(context: Context, dp: Float): Int =
        (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
}
