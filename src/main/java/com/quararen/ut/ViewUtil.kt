package com.quararen.ut

import kotlin.math.roundToInt

object ViewUtil {
    @JvmStatic
    fun dp2px(dp: Float): Int = (dp * AppCache.getContext().resources.displayMetrics.density).roundToInt()
}
