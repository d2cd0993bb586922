/*
 * A dialog that shows dialog_buymaotai_success, where tapping tvSuccessOk only dismisses it. init
 * calls requireView, so it must run after the view exists.
 */
package com.galmeto.base.dialog

import android.view.View
import com.galmeto.base.R
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment

/** Tells that the maotai gift bag is paid. */
class BuyMaoTaiSuccessDailog : BaseDialogFragment() {
    override fun getViewLayoutId() = R.layout.dialog_buymaotai_success

    override fun init() {
        requireView().findViewById<View>(R.id.tvSuccessOk).setOnClickListener { dismiss() }
    }
}
