/*
 * A confirm-or-cancel dialog that reports both clicks to the listener set by setDialogListener
 * without dismissing itself, so the listener decides when to close it.
 */
package com.galmeto.base.dialog

import android.view.View
import com.galmeto.base.R
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment

/** A question with confirm and cancel, told to the listener. */
class CommonDialog3 : BaseDialogFragment() {
    fun setDialogListener(listener: BaseDialogListener) = setDefaultListener(listener)

    override fun getViewLayoutId() = R.layout.dialog_common3

    override fun init() {
        requireView().findViewById<View>(R.id.tvCommonConfirm).setOnClickListener { defaultListener?.onDialogPositiveClick(this, Unit) }
        // Cancel reports onDismiss rather than a negative click, with Unit as the payload.
        requireView().findViewById<View>(R.id.tvCommonCancel).setOnClickListener { defaultListener?.onDismiss(this, Unit) }
    }
}
