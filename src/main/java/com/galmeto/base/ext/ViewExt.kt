/*
 * Click wrapper that filters clicks through Utility.checkFastDoubleClick.
 */
package com.galmeto.base.ext

import android.view.View
import com.galmeto.base.utils.Utility

/**
 * A click listener that lets a quick second click pass by.
 */
fun View.doubleCheckClick(action: (View) -> Unit) {
    setOnClickListener {
        // The action runs only when that check returns true; other clicks are dropped.
        if (Utility.checkFastDoubleClick()) action(it)
    }
}
