/*
 * Screen width in pixels, read from the application held by AppCache, which must be set first.
 */
package com.quararen.ut

object ScreenUtil {
    @JvmStatic
    fun getScreenWidth(): Int = AppCache.getContext().resources.displayMetrics.widthPixels
}
