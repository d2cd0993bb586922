/*
 * A tip dialog set up through TipBuild, which writes the private fields of one dialog before build
 * returns it; init later copies those fields into the views. A null title hides the title view, a
 * null positive keeps the layout's own button text, and needCancel set to false hides the cancel
 * button.
 */
package com.galmeto.base.dialog

import android.view.View
import android.widget.TextView
import com.galmeto.base.R
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment

/**
 * A tip with an optional title, a positive button and, if wanted, a cancel button.
 */
class CommonTipDialog : BaseDialogFragment() {
    private var title: String? = null
    private var content = ""
    private var positive: String? = null
    private var needCancel = true

    override fun getViewLayoutId() = R.layout.dialog_common

    override fun init() {
        val view = requireView()
        view.findViewById<TextView>(R.id.tvDialogTitle).apply {
            text = title
            visibility = if (title == null) View.GONE else View.VISIBLE
        }
        view.findViewById<TextView>(R.id.tvDialogContent).text = content
        view.findViewById<TextView>(R.id.tvDialogOk).apply {
            positive?.let { text = it }
            setOnClickListener {
                dismiss()
                // Runs after dismiss, with a fixed payload that carries no choice.
                defaultListener?.onDialogPositiveClick(this@CommonTipDialog, "")
            }
        }
        view.findViewById<TextView>(R.id.tvDialogCancel).apply {
            visibility = if (needCancel) View.VISIBLE else View.GONE
            // Cancel only dismisses, and the listener hears nothing.
            setOnClickListener { dismiss() }
        }
    }

    class TipBuild {
        /**
         * One dialog per builder, so calling build twice returns the same instance.
         */
        private val dialog = CommonTipDialog()

        fun setTittle(title: String) = apply { dialog.title = title }
        fun setContent(content: String) = apply { dialog.content = content }
        fun setPositiveText(text: String) = apply { dialog.positive = text }
        fun isNeedCancelBtn(need: Boolean) = apply { dialog.needCancel = need }
        fun setListener(listener: BaseDialogListener) = apply { dialog.setDefaultListener(listener) }
        fun build() = dialog
    }

    companion object {
        @JvmStatic
        fun newInstance(title: String, content: String, needCancel: Boolean, positive: String) =
            TipBuild().setTittle(title).setContent(content).isNeedCancelBtn(needCancel).setPositiveText(positive).build()
    }
}
