package com.quararen.ut

import kotlin.math.roundToInt

/** Conversions between dp and px at the screen's density. */
object ViewUtil {
    private val density get() = AppCache.getContext().resources.displayMetrics.density

    @JvmStatic
    fun dp2px(dp: Float): Int = (dp * density).roundToInt()

    @JvmStatic
    fun px2dp(px: Int): Float = px / density
}
