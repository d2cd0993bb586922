/*
 * Shows the new-account gift text on the live tip layout. Tapping the text closes the dialog and
 * then notifies the base class's positive listener, if one is set, with an empty string.
 */
package com.talbevia.live.dialog

import android.widget.TextView
import com.galmeto.base.dialog.lifecycledialog.BasePNdialogFragment
import com.talbevia.live.R

/** The new account's gift (the first step of the new-account guide). */
class WXNewAccountGiftDialog : BasePNdialogFragment() {
    override fun getViewLayoutId() = R.layout.dialog_live_tip

    override fun init() {
        requireView().findViewById<TextView>(R.id.tvTip).apply {
            setText(R.string.new_account_gift)
            setOnClickListener {
                dismiss()
                defaultListener?.onDialogPositiveClick(this@WXNewAccountGiftDialog, "")
            }
        }
    }
}
