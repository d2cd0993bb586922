/*
 * Downloads an update APK with okdownload into a shared folder, names it after its expected MD5,
 * and checks the file's MD5 before passing it to ApkInstallUtils. download stores notify and calls
 * doDownload, which records authority, md5 and the target file. If StatusUtil reports the file
 * complete, it stops there; otherwise it reuses a single DownloadTask and enqueues a listener that
 * forwards start, progress, completion, cancel and error to the IupdateDialogCallBack. The
 * downloaded and downloading flags are shared by install, cancelAndClean and the listener, and
 * they decide whether install proceeds and whether a new enqueue happens. install only works after
 * doDownload has set authority and file.
 */
package com.galmeto.update;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener3;
import com.quararen.ut.constans.FileConstants;
import com.galmeto.update.callback.IupdateDialogCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class UpdateBreakPointDownloader {

    private boolean completed = false;
    File file;
    DownloadTask downloadTask;
    /**
     * When false, toasts are suppressed and a finished download is not installed automatically, so
     * the caller must call install().
     */
    private boolean notify = true;
    private Context context;
    String authority;
    private String md5;

    //文件是否已经下载
    private boolean downloaded = false;
    //判断是否正在下载
    private boolean downloading = false;

    public UpdateBreakPointDownloader(Context context) {
        this.context = context;
    }

    private String getDownloadDir() {
        return FileConstants.DOWNLOAD_DIR;
    }

    /**
     * The file name is the md5 followed by a fixed suffix; for example, md5 "abc" gives
     * "abcupdate.apk", so each expected hash gets its own file.
     */
    private String buildApkPath(String md5) {
        return md5 + "update.apk";
    }

    /**
     * The listener reads notify each time a callback fires, so the value from the most recent call
     * applies.
     */
    public void download(final String md5, final String downloadUrl, final String authority, boolean notify,
                         final IupdateDialogCallBack callback) {
        this.notify = notify;
        doDownload(md5, downloadUrl, authority, callback);
    }

    /**
     * 安装已下载的新版本
     */
    public void install() {

        // All four must hold: authority and file are set only by doDownload, and downloaded is set
        // by the StatusUtil check there or by the completed callback.
        if (!TextUtils.isEmpty(authority) && file != null && file.exists() && downloaded){
            installApk(file,authority);
        } else {
            if (notify)
                Toast.makeText(context, "下载未完成", Toast.LENGTH_SHORT).show();
            return;
        }

    }

    /**
     * 取消下载并删除文件
     */
    public void cancelAndClean() {
        // The task is cancelled before the file is removed; deleteFile also clears downloaded, so
        // install() is refused until a new download finishes.
        if (downloadTask != null)
            downloadTask.cancel();
        if (file != null) {
            deleteFile(file);
        }
    }

    /**
     * Unlike cancelAndClean, this keeps the partial file and okdownload's record of it, so a later
     * download() with the same URL and md5 can continue from it.
     */
    public void pauseDownload() {
        if (downloadTask != null){
            downloadTask.cancel();
        }
    }

    /**
     * A pure query of okdownload's records for this URL and file name; it sets no fields and does
     * not check the MD5.
     */
    public boolean isDownloaded(final String md5,final String downloadUrl){
        return StatusUtil.isCompleted(downloadUrl, getDownloadDir(),
                buildApkPath(md5));
    }


    private void doDownload(final String md5, final String downloadUrl, final String authority,
                         final IupdateDialogCallBack callback) {
        // This path matches the task's target (folder plus file name) only when DOWNLOAD_DIR ends
        // with a path separator.
        final File apkFile = new File(getDownloadDir() + buildApkPath(md5));
        this.authority = authority;
        this.md5 = md5;
        file = apkFile;
        // When StatusUtil.isCompleted returns true, the caller gets onIsComplete and no listener is
        // attached.
        boolean downloaded = StatusUtil.isCompleted(downloadUrl, getDownloadDir(),
                buildApkPath(md5));
        // Stored so install() can act on an already complete file without a new download.
        this.downloaded = downloaded;

        Log.d("update----->",downloaded+"") ;
        if (downloaded) {
            // The callback is used without a null check here and in every listener method, so
            // callers must pass one.
            callback.onIsComplete();
            return;
        }

        if (notify)
            Toast.makeText(context, "开始下载", Toast.LENGTH_SHORT).show();
        // Built only on the first call that gets this far; later calls enqueue the same task
        // again. setPassIfAlreadyCompleted(true) lets okdownload report completion without
        // fetching again.
        if (downloadTask == null) {
            DownloadTask.Builder builder = new DownloadTask.Builder(downloadUrl,
                    new File(getDownloadDir()))
                    .setFilename(buildApkPath(md5)) // the filename
                    .setMinIntervalMillisCallbackProcess(30)
                    .setPassIfAlreadyCompleted(true);
            // Listener methods run on the main thread, which the Toast calls and the UI callback
            // rely on.
            builder.setAutoCallbackToUIThread(true);
            downloadTask = builder.build();
        }
        // While downloading is true, a repeated call returns here without passing another listener
        // to downloadTask.enqueue.
        if (downloading) {
            return;
        }

        downloadTask.enqueue(new DownloadListener3() {
            @Override
            protected void started(DownloadTask task) {
                // downloading becomes true only once the task actually starts, not when it is
                // enqueued.
                downloading = true;
                callback.onDownStart();
            }

            @Override
            protected void warn(DownloadTask task) {

            }

            @Override
            public void progress(DownloadTask task, long currentOffset,
                          long totalLength) {
                // Byte counts are passed through unchanged; for example, 5242880 of 10485760 means
                // half done.
                callback.onUpdateProgress(currentOffset, totalLength);
            }

            @Override
            protected void completed(DownloadTask task) {
                downloading = false;
                if (notify)
                    Toast.makeText(UpdateBreakPointDownloader.this.context,
                            R.string.update_finsih, Toast.LENGTH_SHORT).show();
                // 下载完成后确认文件存在
                if (isFileExists(apkFile)) {
                    // downloaded is set only if the file is present, but onComplete(true) is sent
                    // in either case.
                    UpdateBreakPointDownloader.this.downloaded = true;
                    completed = true;
                    // With notify off, installing is left to the caller's install().
                    if (notify)
                        installApk(apkFile, authority);
                }
                callback.onComplete(true);
            }

            @Override
            protected void canceled(DownloadTask task) {
                // Cancelling clears downloading and leaves downloaded unchanged; both
                // pauseDownload and cancelAndClean lead here through cancel().
                downloading = false;
                callback.onCancel();
            }

            @Override
            protected void error(DownloadTask task, Exception e) {
                downloading = false;
                // An error resets the flags, so install() is refused and the next download()
                // enqueues again.
                UpdateBreakPointDownloader.this.downloaded = false;
                completed = false;
                if (notify)
                    Toast.makeText(UpdateBreakPointDownloader.this.context, R.string.update_error, Toast.LENGTH_SHORT).show();
                callback.onComplete(false);
            }

            @Override
            public void connected(DownloadTask task, int blockIndex, long currentOffset, long totalLength) {
            }

            @Override
            public void retry(DownloadTask task, ResumeFailedCause cause) {

            }
        });
    }

    private void deleteFile(File apkFile) {
        if (apkFile.exists())
            apkFile.delete();
        downloaded = false;
        completed = false;
    }

    private boolean isFileExists(File apkFile) {
        return apkFile.exists();
    }

    /**
     * Every install path goes through this MD5 check; a mismatch deletes the file and clears the
     * flags, so install() is refused until the file is downloaded again.
     */
    private void installApk(File apkFile, String authority) {
        if (!md5Matches(apkFile)) {
            deleteFile(apkFile);
            if (notify)
                Toast.makeText(context, R.string.update_error, Toast.LENGTH_SHORT).show();
            return;
        }
        ApkInstallUtils.install(context, apkFile, authority);
    }

    /**
     * An empty or null md5 always fails verification, which makes installApk delete the file.
     */
    private boolean md5Matches(File apkFile) {
        if (TextUtils.isEmpty(md5)) {
            return false;
        }
        // Reads in 8192-byte chunks so the whole APK is never held in memory; any I/O or digest
        // exception counts as a mismatch.
        try (InputStream in = new FileInputStream(apkFile)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            // Each byte becomes two lowercase hex digits, and the 0xF masks remove sign extension;
            // for example, byte 0xF0 (-16) gives 15 and 0, producing "f0". equalsIgnoreCase lets
            // an uppercase md5 match.
            for (byte b : digest.digest()) {
                hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString().equalsIgnoreCase(md5);
        } catch (Exception e) {
            return false;
        }
    }

}
