// Interim (issue 11): PhoneBindDialog as MakeRechagerDialog and Check.kt call it, until issue 7 takes
// PhoneBindDialog.kt off pending.txt; delete this file then.
package com.galmeto.base.dialog

import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment

class PhoneBindDialog : BaseDialogFragment() {
    override fun getViewLayoutId(): Int = android.R.layout.simple_list_item_1
    override fun init() {}
}
