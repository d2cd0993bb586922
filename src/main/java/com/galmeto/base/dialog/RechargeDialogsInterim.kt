// Interim (issue 7): the recharge dialogs as the heartbeat and Check.kt call them, until issue 11
// takes MakeRechagerDialog.kt and NewFirstRechagerDialog.kt off pending.txt; delete this file then.
package com.galmeto.base.dialog

import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment

class MakeRechagerDialog : BaseDialogFragment() {
    override fun getViewLayoutId(): Int = android.R.layout.simple_list_item_1
    override fun init() {}
    fun hideWebHomeDialog() {}
}

class NewFirstRechagerDialog : BaseDialogFragment() {
    override fun getViewLayoutId(): Int = android.R.layout.simple_list_item_1
    override fun init() {}
    fun hideWebHomeDialog() {}
    fun setOnClickBuyListener(listener: OnClickBuyListener?) {}
    interface OnClickBuyListener {
        fun onBuy(cid: String)
    }
}
