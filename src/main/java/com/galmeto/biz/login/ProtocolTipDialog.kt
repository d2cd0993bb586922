/*
 * Binds the agree and disagree taps to the listener given through TipBuild, each passing an empty
 * string. The dialog has applyCancelable(false) and centre gravity applied at construction. Agree
 * dismisses the dialog before telling the listener.
 */
package com.galmeto.biz.login

import android.widget.TextView
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.talbevia.live.R

/**
 * Asks the user to agree to the updated agreement and privacy policy.
 */
class ProtocolTipDialog : BaseDialogFragment() {

    init {
        applyCancelable(false)
        applyGravityStyle(GravityEnum.Center)
    }

    override fun getViewLayoutId(): Int = R.layout.dialog_protocol_tip

    override fun init() {
        val view = requireView()
        view.findViewById<TextView>(R.id.tvProtocolAgree).setOnClickListener {
            dismiss()
            defaultListener?.onDialogPositiveClick(this, "")
        }
        view.findViewById<TextView>(R.id.tvProtocolDisagree).setOnClickListener {
            // Unlike agree, this tap does not dismiss: the dialog stays shown, and closing it is
            // left to the listener.
            defaultListener?.onDialogNegativeClick(this, "")
        }
    }

    class TipBuild {
        private var listener: BaseDialogListener? = null

        fun setListener(listener: BaseDialogListener) = apply { this.listener = listener }

        fun build(): ProtocolTipDialog = ProtocolTipDialog().apply {
            listener?.let { setDefaultListener(it) }
        }
    }
}
