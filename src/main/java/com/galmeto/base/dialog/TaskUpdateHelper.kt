/*
 * Runs an update flow across two dialogs. A TaskDownloadDialog appears first. Its positive click
 * starts an UpdateBreakPointDownloader and opens a StartDownloadDialog. Downloader events come
 * back through one IupdateDialogCallBack, which forwards them to the progress dialog only while
 * that dialog is added and visible. updateDialog, mUpdataProgressDialog and updateDownloader are
 * shared between the entry points and that callback. The downloader is created lazily and replaced
 * on reload, and startCheck must run first because later steps dereference updateDialog with !!.
 */
package com.galmeto.base.dialog

import android.content.Context
import android.content.pm.PackageManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.future.network.utiles.NetworkUtils
import com.quararen.logger.LogUtil
import com.quararen.ut.helper.ActivityManager
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.update.UpdateBreakPointDownloader
import com.galmeto.update.callback.IupdateDialogCallBack

/**
 * context is var because startCheck swaps in the current foreground activity on each call.
 */
class TaskUpdateHelper private constructor(
    var context: FragmentActivity,
    val fileProviderName: String
) {
    private var updateDialog: TaskDownloadDialog? = null
    private var mUpdataProgressDialog: StartDownloadDialog? = null
    private var updateDownloader: UpdateBreakPointDownloader? = null

    companion object {
        private var instance: TaskUpdateHelper? = null
        @Synchronized
        fun getInstance(context: FragmentActivity, fileProviderName: String): TaskUpdateHelper {
            if (instance == null) {
                instance =
                    TaskUpdateHelper(
                        context,
                        fileProviderName
                    )
            }
            return instance!!
        }
    }

    /**
     * Only the values 1 and 2 make onComplete reopen the task dialog; it starts at 0.
     */
    private var updateType = 0
    private val mIupdateDialogCallBack: IupdateDialogCallBack = object : IupdateDialogCallBack {
        override fun onIsComplete() {
            if (updateDialog != null) {
                if (!updateDialog!!.isAdded) {
                    // The cast requires the current activity to be a FragmentActivity, and the
                    // dialog is shown only if not already added.
                    val activity =
                        ActivityManager
                            .getInstance()
                            .currentActivity()
                    (activity as FragmentActivity).supportFragmentManager.let {
                        updateDialog?.show(it)
                    }
                }
            }
        }

        override fun onComplete(isComplete: Boolean?) {
            // The progress dialog's download notifies, so the downloader installs it itself and
            // the dialog only closes.
            if (updateDialog != null && mUpdataProgressDialog == null) {
                // This install runs only while no progress dialog has been created, since
                // mUpdataProgressDialog is never reset to null here.
                updateDownloader!!.install()
            }
            if (mUpdataProgressDialog != null && mUpdataProgressDialog!!.isAdded && !mUpdataProgressDialog!!.isHidden) {
                mUpdataProgressDialog?.dismiss()
            }
            // The task dialog reappears only for type 1 or 2, on Wi-Fi, with a FragmentActivity in
            // front, and only if it is not already added.
            if (updateType == 2 || updateType == 1) {
                if (NetworkUtils.isWifiConnected(context)) {
                    if (ActivityManager
                            .getInstance()
                            .currentActivity() != null && (ActivityManager
                            .getInstance()
                            .currentActivity() is FragmentActivity)
                    ) {
                        val fragmentManager: FragmentManager =
                            (ActivityManager
                                .getInstance()
                                .currentActivity() as FragmentActivity).supportFragmentManager
                        if (updateDialog != null) {
                            if (!updateDialog!!.isAdded) {
                                updateDialog?.show(fragmentManager)
                            }
                        }
                    }
                }
            }
        }

        override fun onCancel() {
            if (mUpdataProgressDialog != null && mUpdataProgressDialog!!.isAdded && !mUpdataProgressDialog!!.isHidden) {
                mUpdataProgressDialog?.onCancel()
            }
        }

        override fun onDownStart() {
            if (mUpdataProgressDialog != null && mUpdataProgressDialog!!.isAdded && !mUpdataProgressDialog!!.isHidden) {
                mUpdataProgressDialog?.onDownStart()
            }
        }

        override fun onUpdateProgress(current: Long?, total: Long?) {
            LogUtil.d("onUpdateProgress-->$current $total")
            // Progress is always logged but forwarded only while the dialog is added and not
            // hidden, so events after it closes are dropped.
            if (mUpdataProgressDialog != null && mUpdataProgressDialog!!.isAdded && !mUpdataProgressDialog!!.isHidden) {
                mUpdataProgressDialog?.onUpdateProgress(current, total)
            }
        }
    }

    /**
     * Uses the foreground activity when it is a FragmentActivity and otherwise keeps the last
     * context, then creates a fresh task dialog and always forces the check.
     */
    fun startCheck(downloadUrl: String, isFromSetting: Boolean, md5: String?) {
        if (ActivityManager
                .getInstance()
                .currentActivity() != null && (ActivityManager
                .getInstance()
                .currentActivity() is FragmentActivity)
        ) {
            context =
                ActivityManager
                    .getInstance()
                    .currentActivity() as FragmentActivity
        }
        updateDialog = TaskDownloadDialog()
        // The argument order changes here: md5 first, then the URL.
        startCheck(md5, downloadUrl, true)
    }

    private fun startCheck(md5: String?, url: String, isForce: Boolean) {
        // One downloader is reused across checks until a reload replaces it.
        if (updateDownloader == null) {
            updateDownloader =
                UpdateBreakPointDownloader(context)
        }
        updateDialog!!.setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
            override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                super.onDialogPositiveClick(dialog, any)
                // Every download reports to mIupdateDialogCallBack, which is how the progress
                // dialog created next receives its updates.
                updateDownloader!!.download(md5,
                    url,
                    fileProviderName,
                    true,
                    mIupdateDialogCallBack)
                mUpdataProgressDialog = StartDownloadDialog()
                mUpdataProgressDialog!!.show(context.supportFragmentManager)
                // These handlers read updateDownloader when they run, so after a reload install
                // and close act on the new downloader.
                mUpdataProgressDialog!!.callback = object : StartDownloadDialog.CallBack {
                    override fun onClickInstall() {
                        updateDownloader!!.install()
                    }

                    override fun onClickReload() {
                        // Reload discards the old download's state, then starts over with a new
                        // downloader and the same md5 and URL.
                        updateDownloader!!.cancelAndClean()
                        updateDownloader = UpdateBreakPointDownloader(context)
                        updateDownloader!!.download(md5,
                            url,
                            fileProviderName,
                            true,
                            mIupdateDialogCallBack)
                    }

                    override fun onClose() {
                        updateDownloader!!.cancelAndClean()
                    }
                }
            }
        })
        // The dialog is shown last, after the listener is attached, so a positive click always
        // finds the listener.
        if (updateDialog != null) {
            if (!updateDialog!!.isAdded) {
                updateDialog!!.show(context.supportFragmentManager)
            }
        }
    }

    /**
     * Starts downloading at once with false as the fourth argument, and installs only on the
     * positive click; updateDialog must already exist or the !! throws.
     */
    private fun startFriendUpdateWifi(md5: String, url: String) {
        if (updateDownloader == null) {
            updateDownloader =
                UpdateBreakPointDownloader(context)
        }
        updateDownloader!!.download(md5, url, fileProviderName, false, mIupdateDialogCallBack)

        updateDialog!!.setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
            override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                super.onDialogPositiveClick(dialog, any)
                updateDownloader!!.install()
            }
        })
    }

    /**
     * Pauses rather than cancels, and does nothing before any downloader has been created.
     */
    fun cancelUpdate() {
        if (updateDownloader != null) {
            updateDownloader!!.pauseDownload()
        }
    }

    /**
     * Returns versionCode as text, or null when the package lookup throws.
     */
    private fun getVersionCode(context: Context): String? {
        return try {
            context.packageManager.getPackageInfo(context.packageName,
                PackageManager.GET_CONFIGURATIONS).versionCode.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
