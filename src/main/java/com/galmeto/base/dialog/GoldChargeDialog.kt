/*
 * A dialog that reuses dialog_live_tip with fixed text from gold_charge_tip; tapping that text
 * dismisses it, and no listener is told.
 */
package com.galmeto.base.dialog

import android.widget.TextView
import com.galmeto.base.R
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment

/** Asks for a recharge to unlock a gold host. */
class GoldChargeDialog : BaseDialogFragment() {
    override fun getViewLayoutId() = R.layout.dialog_live_tip

    override fun init() {
        requireView().findViewById<TextView>(R.id.tvTip).apply {
            setText(R.string.gold_charge_tip)
            setOnClickListener { dismiss() }
        }
    }
}
