/*
 * Masks uiMode to its night bits, so only UI_MODE_NIGHT_YES counts as dark; an undefined night
 * mode reads as light.
 */
package com.galmeto.base.utils

import android.content.res.Configuration
import com.galmeto.base.ext.appContext

/** Whether the system shows dark mode. */
object DarkModeManager {
    @JvmStatic
    fun isDarkMode(): Boolean =
        appContext().resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
}
