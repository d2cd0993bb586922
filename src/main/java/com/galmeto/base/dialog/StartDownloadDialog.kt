/*
 * Shows an update's download progress and passes the user's choices back through CallBack; the
 * helper drives it through the IupdateDialogCallBack methods, where progress updates the label and
 * bar and completion starts the install and closes the dialog.
 */
package com.galmeto.base.dialog

import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.galmeto.base.R
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.update.callback.IupdateDialogCallBack

class StartDownloadDialog : BaseDialogFragment(), IupdateDialogCallBack {
    var callback: CallBack? = null

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_start_download
    }

    /**
     * The close icon notifies callback before dismissing, and nothing is notified if no callback
     * is set.
     */
    override fun init() {
        requireView().findViewById<ImageView>(R.id.ivClose)
            .setOnClickListener {
                callback?.onClose()
                dismiss()
            }

    }

    override fun onIsComplete() {

    }

    /**
     * Completion is routed to onClickInstall, so the owner does the install and the dialog then
     * closes.
     */
    override fun onComplete(isFinish: Boolean?) {
        callback?.onClickInstall()
        dismiss()
    }

    override fun onCancel() {

    }

    override fun onDownStart() {

    }

    override fun onUpdateProgress(current: Long?, total: Long?) {
        if (current == null || total == null) return
        // Example: current 512 of total 1024 gives 0.5, shown as 50%; the label caps at 100, and
        // the bar relies on ProgressBar clamping to its max.
        val fraction = current.toDouble() / total
        requireView().findViewById<TextView>(R.id.tvProcess).text =
            "已下载${(fraction * 100).toInt().let { if (it < 100) it else 100 }}%"
        requireView().findViewById<ProgressBar>(R.id.pbUpdateProgress)
            .progress = (fraction * 100).toInt()
    }


    interface CallBack {
        fun onClose()
        fun onClickReload()
        fun onClickInstall()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
