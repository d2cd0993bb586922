/*
 * Shows the protocol_again_tip text in the common dialog layout, with applyCancelable(false)
 * applied at construction. OK and Cancel both dismiss the dialog and then tell the listener set
 * through TipBuild, passing an empty string. Without a listener, both buttons only dismiss.
 */
package com.galmeto.biz.login

import android.view.View
import android.widget.TextView
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.talbevia.live.R

/** Asks again when the updated privacy policy is refused. */
class ProtocolAgainTipDialog : BaseDialogFragment() {
    init {
        applyCancelable(false)
    }

    override fun getViewLayoutId() = R.layout.dialog_common

    override fun init() {
        val view = requireView()
        view.findViewById<TextView>(R.id.tvDialogContent).setText(R.string.protocol_again_tip)
        view.findViewById<View>(R.id.tvDialogOk).setOnClickListener {
            dismiss()
            defaultListener?.onDialogPositiveClick(this, "")
        }
        view.findViewById<View>(R.id.tvDialogCancel).setOnClickListener {
            dismiss()
            defaultListener?.onDialogNegativeClick(this, "")
        }
    }

    class TipBuild {
        private var listener: BaseDialogListener? = null

        fun setListener(listener: BaseDialogListener) = apply { this.listener = listener }

        fun build() = ProtocolAgainTipDialog().apply { listener?.let { setDefaultListener(it) } }
    }
}
