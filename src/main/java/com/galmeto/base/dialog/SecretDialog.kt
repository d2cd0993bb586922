/*
 * Reuses the shared dialog_common layout with its input field shown, and hands the typed text to
 * the default listener when OK is tapped.
 */
package com.galmeto.base.dialog

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.galmeto.base.R
import com.galmeto.base.dialog.lifecycledialog.BasePNdialogFragment

/**
 * Asks for a secret room's password; the password goes to the positive listener.
 */
class SecretDialog : BasePNdialogFragment() {
    override fun getViewLayoutId() = R.layout.dialog_common

    override fun init() {
        val password = requireView().findViewById<EditText>(R.id.etDialogInput)
        password.visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvDialogOk).setOnClickListener {
            // The dialog is dismissed first, then the text is read from the held EditText; with no
            // listener set, the password goes nowhere.
            dismiss()
            defaultListener?.onDialogPositiveClick(this, password.text.toString())
        }
        // Cancel only dismisses; the listener hears nothing of it.
        requireView().findViewById<TextView>(R.id.tvDialogCancel).setOnClickListener { dismiss() }
    }
}
