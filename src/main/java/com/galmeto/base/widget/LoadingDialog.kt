/*
 * One shared instance holds at most one ProgressDialog. Each show dismisses the dialog before it,
 * and a null activity shows nothing. dismissLoadingDialog drops the reference even when the dialog
 * is no longer showing.
 */
package com.galmeto.base.widget

import android.app.Activity
import android.app.ProgressDialog

/** The one loading dialog of the app. */
class LoadingDialog private constructor() {
    private var dialog: ProgressDialog? = null

    fun showLoadingDialog(activity: Activity?, msg: String) {
        activity ?: return
        dismissLoadingDialog()
        dialog = ProgressDialog(activity).apply {
            setMessage(msg)
            show()
        }
    }

    fun dismissLoadingDialog() {
        dialog?.takeIf { it.isShowing }?.dismiss()
        dialog = null
    }

    companion object {
        private val instance = LoadingDialog()

        @JvmStatic
        fun getInstance() = instance
    }
}
