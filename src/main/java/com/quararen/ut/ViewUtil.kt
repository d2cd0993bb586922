package com.quararen.ut

object ViewUtil {
    @JvmStatic
    fun px2dp(px: Int): Float = px / AppCache.getContext().resources.displayMetrics.density
}
