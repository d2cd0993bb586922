/*
 * A ProgressDialog made non-cancelable on creation; show(msg) sets the message and then shows the
 * dialog.
 */
package com.galmeto.base

import android.app.Activity
import android.app.ProgressDialog

/** A loading dialog that the user cannot cancel. */
class LoadDialogNoCancal(activity: Activity) : ProgressDialog(activity) {
    init {
        setCancelable(false)
    }

    fun show(msg: String) {
        setMessage(msg)
        show()
    }
}
