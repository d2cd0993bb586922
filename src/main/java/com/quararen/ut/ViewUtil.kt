/*
 * Converts between dp and pixels by display density; at density 2.625, 6 dp is 15.75 and rounds to
 * 16 px.
 */
package com.quararen.ut

import kotlin.math.roundToInt

object ViewUtil {
    @JvmStatic
    fun px2dp(px: Int): Float = px / AppCache.getContext().resources.displayMetrics.density

    @JvmStatic
    fun dp2px(dp: Float): Int = (dp * AppCache.getContext().resources.displayMetrics.density).roundToInt()
}
