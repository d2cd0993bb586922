/*
 * A choice list built from the "items" string list that newInstance stores in the arguments. init
 * adds one tappable row per item, hides the OK button and makes cancel only dismiss. A tap
 * dismisses the dialog and then passes that item's text to the listener.
 */
package com.galmeto.base.dialog

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.galmeto.base.R
import com.galmeto.base.dialog.lifecycledialog.BasePNdialogFragment

/**
 * A list of choices; the chosen text goes to the positive listener.
 */
class ItemListDialog : BasePNdialogFragment() {
    override fun getViewLayoutId() = R.layout.dialog_common

    override fun init() {
        val items = requireView().findViewById<LinearLayout>(R.id.llDialogItems)
        // Throws when the dialog was built without newInstance, because the arguments or the items
        // list are then missing; an empty list shows no rows.
        requireArguments().getStringArrayList("items")!!.forEach { item ->
            items.addView(TextView(context).apply {
                text = item
                setPadding(0, 24, 0, 24)
                setOnClickListener {
                    dismiss()
                    defaultListener?.onDialogPositiveClick(this@ItemListDialog, item)
                }
            })
        }
        requireView().findViewById<TextView>(R.id.tvDialogOk).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvDialogCancel).setOnClickListener { dismiss() }
    }

    companion object {
        @JvmStatic
        fun newInstance(items: ArrayList<String>) = ItemListDialog().apply {
            arguments = Bundle().apply { putStringArrayList("items", items) }
        }
    }
}
