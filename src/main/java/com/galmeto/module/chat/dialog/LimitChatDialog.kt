package com.galmeto.module.chat.dialog

import android.os.Bundle
import android.widget.TextView
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.module.chat.R
import com.quararen.prouter.PRouter

/**
 * The day's free messages are used up: recharge (the wallet) to chat on.
 */
class LimitChatDialog : BaseDialogFragment() {
    override fun getViewLayoutId() = R.layout.dialog_common

    override fun init() {
        requireView().findViewById<TextView>(R.id.tvDialogContent).setText(R.string.chat_limit_tip)
        requireView().findViewById<TextView>(R.id.tvDialogOk).apply {
            setText(R.string.chat_recharge)
            setOnClickListener {
                dismiss()
                PRouter.navigate(activity, "/userCenter/myWallet")
            }
        }
        requireView().findViewById<TextView>(R.id.tvDialogCancel).setOnClickListener { dismiss() }
    }

    companion object {
        @JvmStatic
        fun newInstance(liverId: String) = LimitChatDialog().apply {
            arguments = Bundle().apply { putString("liverId", liverId) }
        }
    }
}
