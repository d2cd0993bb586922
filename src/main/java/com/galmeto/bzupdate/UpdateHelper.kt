/*
 * update shows a dialog only when the server's version_code is above the installed one and the
 * activity is not finishing. The submit button starts UpdateBreakPointDownloader and stays
 * disabled while the download runs, showing the progress as a percentage. A cancel or a failed
 * check re-enables the button so the user can try again. A forced update hides the later button
 * and keeps the dialog open.
 */
package com.galmeto.bzupdate

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.Window
import android.widget.ProgressBar
import android.widget.TextView
import com.example.basebean.bean.UpDataModel
import com.galmeto.update.R
import com.galmeto.update.UpdateBreakPointDownloader
import com.galmeto.update.callback.IupdateDialogCallBack
import com.quararen.ut.AppUtil

/** Offers a newer version in a dialog; the downloader fetches it (resumable), checks its MD5 and installs it. */
class UpdateHelper private constructor(private val activity: Activity, private val authority: String) {

    /** A forced update (by the caller or by the server) has no "later" and cannot be cancelled. */
    fun update(model: UpDataModel, force: Boolean) {
        if (model.version_code <= AppUtil.getVersionCode(activity) || activity.isFinishing) return
        // Either source forces the update: the caller's flag, or is_force exactly 1 from the
        // server; any other is_force value leaves it optional.
        val forced = force || model.is_force == 1
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_update)
        dialog.setCancelable(!forced)
        dialog.findViewById<TextView>(R.id.tvUpdateTitle).text = activity.getString(R.string.update_title, model.version_name)
        dialog.findViewById<TextView>(R.id.tvUpdateContent).text = model.content
        val progress = dialog.findViewById<ProgressBar>(R.id.pbUpdate)
        val submit = dialog.findViewById<TextView>(R.id.tvUpdateSubmit)
        val later = dialog.findViewById<View>(R.id.tvUpdateLater)
        later.visibility = if (forced) View.GONE else View.VISIBLE
        later.setOnClickListener { dialog.dismiss() }
        val downloader = UpdateBreakPointDownloader(activity)
        // Shared by several callbacks: restores the button's enabled state and its text once a
        // download ends.
        fun reset() {
            submit.isEnabled = true
            submit.setText(R.string.update_now)
        }
        val callback = object : IupdateDialogCallBack {
            override fun onIsComplete() {
                reset()
                downloader.install()
            }

            override fun onDownStart() {
                progress.visibility = View.VISIBLE
            }

            override fun onUpdateProgress(current: Long?, total: Long?) {
                // Guards null values and a total of zero; e.g. 3,500,000 of 10,000,000 bytes gives
                // 35. Multiplying before dividing keeps Long precision.
                val percent = if (current != null && total != null && total > 0) (current * 100 / total).toInt() else 0
                progress.progress = percent
                submit.text = activity.getString(R.string.update_progress, percent)
            }

            // The downloader has checked the MD5: it installed, or deleted the file and showed the error.
            override fun onComplete(isComplete: Boolean?) {
                // A forced dialog stays open even on success, with its button reset; a false or
                // null result also resets the button.
                if (isComplete == true && !forced) dialog.dismiss() else reset()
            }

            override fun onCancel() = reset()
        }
        submit.setOnClickListener {
            submit.isEnabled = false
            downloader.download(model.md5, model.url, authority, true, callback)
        }
        dialog.show()
    }

    companion object {
        @JvmStatic
        fun with(activity: Activity, authority: String) = UpdateHelper(activity, authority)
    }
}
