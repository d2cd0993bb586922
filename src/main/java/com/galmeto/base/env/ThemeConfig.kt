/*
 * The theme switch lives in a companion, so all instances share it, and it is off by default;
 * searchIcon gives the home search drawable.
 */
package com.galmeto.base.env

import com.galmeto.base.R

/** The app's theme: the default one (no themed home background). */
class ThemeConfig {
    val searchIcon = R.drawable.home_search

    companion object {
        @JvmStatic
        var isOpenTheme = false
    }
}
