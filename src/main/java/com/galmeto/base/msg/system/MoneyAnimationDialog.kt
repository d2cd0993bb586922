/*
 * A plain Dialog, not a BaseDialogFragment, whose whole content is one centred TextView.
 */
package com.galmeto.base.msg.system

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.widget.TextView

/** The money the user got, in a small dialog ([cancelable] on a touch outside). */
class MoneyAnimationDialog(activity: Activity, cancelable: Boolean, contents: String) : Dialog(activity) {
    init {
        setCanceledOnTouchOutside(cancelable)
        // The padding is 48 pixels on each side, since setPadding takes raw pixels.
        setContentView(TextView(activity).apply { text = contents; gravity = Gravity.CENTER; setPadding(48, 48, 48, 48) })
    }
}
