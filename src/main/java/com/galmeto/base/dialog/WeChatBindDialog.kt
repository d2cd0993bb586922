package com.galmeto.base.dialog

import android.view.View
import com.galmeto.base.R
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment

/** The WeChat binding dialog: its frame only (title, close). */
class WeChatBindDialog : BaseDialogFragment() {
    override fun getViewLayoutId(): Int = R.layout.dialog_wechat_bind

    override fun init() {
        requireView().findViewById<View>(R.id.iv_cancel).setOnClickListener { dismiss() }
    }
}
