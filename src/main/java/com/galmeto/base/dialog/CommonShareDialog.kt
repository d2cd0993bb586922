/*
 * A share chooser that adds one text row per platform to llDialogItems, hides the OK button and
 * makes cancel only dismiss. A tapped row dismisses first and then passes its PlatformType to the
 * listener, so the listener runs while the dialog is already closing.
 */
package com.galmeto.base.dialog

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.galmeto.base.R
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.quararen.lib_multi_share.PlatformType

/** The platforms to share to; the chosen PlatformType goes to the positive listener. */
open class CommonShareDialog : BaseDialogFragment() {
    override fun getViewLayoutId() = R.layout.dialog_common

    override fun init() {
        val items = requireView().findViewById<LinearLayout>(R.id.llDialogItems)
        // mapOf keeps insertion order, so the WEIXIN row appears above the WEIXIN_CIRCLE row.
        mapOf(PlatformType.WEIXIN to R.string.share_weixin, PlatformType.WEIXIN_CIRCLE to R.string.share_weixin_circle).forEach { (type, name) ->
            items.addView(TextView(context).apply {
                setText(name)
                setPadding(0, 24, 0, 24)
                setOnClickListener {
                    dismiss()
                    defaultListener?.onDialogPositiveClick(this@CommonShareDialog, type)
                }
            })
        }
        requireView().findViewById<View>(R.id.tvDialogOk).visibility = View.GONE
        requireView().findViewById<View>(R.id.tvDialogCancel).setOnClickListener { dismiss() }
    }
}
