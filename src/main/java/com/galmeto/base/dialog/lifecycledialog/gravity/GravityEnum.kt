/*
 * Window gravities for BaseDialogFragment.onStart; HeightFullScreen uses the same BOTTOM as
 * Bottom.
 */
package com.galmeto.base.dialog.lifecycledialog.gravity

import android.view.Gravity

enum class GravityEnum(val gravity: Int) {
    Center(Gravity.CENTER), Bottom(Gravity.BOTTOM), Top(Gravity.TOP), HeightFullScreen(Gravity.BOTTOM)
}
