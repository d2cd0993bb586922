/*
 * Shows a bottom list of actions for the post passed in the arguments. Report opens
 * DialogDynamicReport for that post. Delete appears only for the current user's own post and calls
 * the listener set by setOnDeleteListener. The shared layout's OK button is hidden, and cancel
 * just dismisses.
 */
package com.quararen.moment.dynamic

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.example.basebean.bean.MomentModel
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.helper.UserInfoManager
import com.quararen.moment.R

/** More about a post: report it, or delete it when it is one's own. */
class MyDynamicMoreDialog : BaseDialogFragment() {
    private var onDelete: (() -> Unit)? = null

    fun setOnDeleteListener(listener: () -> Unit) {
        onDelete = listener
    }

    override fun getViewLayoutId() = R.layout.dialog_common

    override fun init() {
        // The !! throws when the dialog is opened without newInstance.
        val model = requireArguments().getParcelable<MomentModel>("momentModel")!!
        val items = requireView().findViewById<LinearLayout>(R.id.llDialogItems)
        fun item(text: Int, action: () -> Unit) = items.addView(TextView(context).apply {
            setText(text)
            setPadding(0, 24, 0, 24)
            setOnClickListener {
                // The dialog is dismissed before the action runs, so the report dialog shows on
                // its own.
                dismiss()
                action()
            }
        })
        item(R.string.more_report) { DialogDynamicReport.newInstance(model).show(parentFragmentManager) }
        // Ownership compares the post's uid with the user id as a string.
        if (model.uid == UserInfoManager.getUserId().toString()) item(R.string.more_delete) { onDelete?.invoke() }
        requireView().findViewById<View>(R.id.tvDialogOk).visibility = View.GONE
        requireView().findViewById<View>(R.id.tvDialogCancel).setOnClickListener { dismiss() }
    }

    companion object {
        fun newInstance(model: MomentModel) = MyDynamicMoreDialog().apply {
            arguments = Bundle().apply { putParcelable("momentModel", model) }
        }
    }
}
