/*
 * Platform-version checks for system bars. Both answers come from the same API 21 test, so they
 * are always equal.
 */
package com.quararen.ut

import android.os.Build

object OsInfoUtil {
    /** Bars can be drawn see-through from Android 5.0 (API 21) on. */
    @JvmStatic
    fun supportsTransparentBars() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP

    /** With see-through bars the navigation bar stays opaque (its translucent flag is cleared). */
    @JvmStatic
    fun needClearNavigationFlag() = supportsTransparentBars()
}
