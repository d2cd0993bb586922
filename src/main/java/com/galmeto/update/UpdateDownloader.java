/*
 * Downloads an update APK into the shared download folder, names it after its expected MD5, and
 * installs it through ApkInstallUtils once its MD5 matches. The only readiness flag, completed,
 * lives in memory, so download() installs at once only when this same instance already finished
 * the file. Otherwise it cancels any earlier task, builds a fresh one and enqueues a listener that
 * relays events to the IupdateDialogCallBack. download() must run before install(), because
 * doDownload sets authority, md5 and file.
 */
package com.galmeto.update;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener3;
import com.quararen.ut.constans.FileConstants;
import com.galmeto.update.callback.IupdateDialogCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class UpdateDownloader {

    /**
     * Set by the completed callback and cleared by error and deleteFile; both install() and
     * doDownload require it.
     */
    private boolean completed = false;
    File file;
    DownloadTask downloadTask;
    /**
     * When false, toasts are suppressed and a finished download waits for an explicit install().
     */
    private boolean notify = true;
    private Context context;
    String authority;
    private String md5;

    public UpdateDownloader(Context context) {
        this.context = context;
    }

    private String getDownloadDir() {
        return FileConstants.DOWNLOAD_DIR;
    }

    /**
     * For example, md5 "abc" gives "abcupdate.apk", so each expected hash has its own file.
     */
    private String buildApkPath(String md5) {
        return md5 + "update.apk";
    }

    public void download(final String md5, final String downloadUrl, final String authority, boolean notify,
                         final IupdateDialogCallBack callback) {
        // The listener reads this field when its callbacks fire, so the latest call's value
        // applies.
        this.notify = notify;
        doDownload(md5, downloadUrl, authority, callback);
    }

    /**
     * 安装已下载的新版本
     */
    public void install() {

        // completed is set only by this instance's own finished download, so a file left on disk
        // from earlier is not installed through here.
        if (!TextUtils.isEmpty(authority) && file != null && file.exists() && completed){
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
        if (downloadTask != null)
            downloadTask.cancel();
        // deleteFile clears completed, so install() is refused afterwards.
        if (file != null) {
            deleteFile(file);
        }
    }

    private void doDownload(final String md5, final String downloadUrl, final String authority,
                         final IupdateDialogCallBack callback) {
        // This path equals the task's target only when DOWNLOAD_DIR ends with a path separator.
        final File apkFile = new File(getDownloadDir() + buildApkPath(md5));
        this.authority = authority;
        this.md5 = md5;
        file = apkFile;
        // Only a file this instance finished skips the download, and installApk still checks its
        // MD5.
        if (apkFile.exists() && completed) {
            installApk(apkFile, authority);
            return;
        }

        if (notify)
            Toast.makeText(context, "开始下载", Toast.LENGTH_SHORT).show();
        // A new task is built on every call; the previous one is cancelled first, so
        // cancelAndClean reaches the only running task.
        if (downloadTask != null)
            downloadTask.cancel();
        // setPassIfAlreadyCompleted(false) makes okdownload fetch again even when it has the file
        // recorded as complete.
        DownloadTask.Builder builder = new DownloadTask.Builder(downloadUrl,
                new File(getDownloadDir()))
                .setFilename(buildApkPath(md5)) // the filename
                .setMinIntervalMillisCallbackProcess(30)
                .setPassIfAlreadyCompleted(false);
        // Listener methods run on the main thread, which the Toast calls and UI callbacks need.
        builder.setAutoCallbackToUIThread(true);
        downloadTask = builder.build();

        downloadTask.enqueue(new DownloadListener3() {
            @Override
            protected void started(DownloadTask task) {
                callback.onDownStart();
            }

            @Override
            protected void warn(DownloadTask task) {

            }

            @Override
            public void progress(DownloadTask task, long currentOffset,
                          long totalLength) {
                // Byte counts are passed through unchanged; for example, 2621440 of 10485760 is a
                // quarter done.
                callback.onUpdateProgress(currentOffset, totalLength);
            }

            @Override
            protected void completed(DownloadTask task) {
                if (notify)
                    Toast.makeText(UpdateDownloader.this.context,
                            R.string.update_finsih, Toast.LENGTH_SHORT).show();
                // onComplete(true) is sent before the existence check, so completed may still stay
                // false if the file is missing.
                callback.onComplete(true);
                // 下载完成后确认文件存在
                if (isFileExists(apkFile)) {
                    completed = true;
                    // With notify off, the caller installs through install().
                    if (notify)
                        installApk(apkFile, authority);
                }
            }

            @Override
            protected void canceled(DownloadTask task) {
                callback.onCancel();
            }

            @Override
            protected void error(DownloadTask task, Exception e) {
                // Clearing completed makes install() refuse and the next download() fetch again.
                completed = false;
                if (notify)
                    Toast.makeText(UpdateDownloader.this.context, R.string.update_error, Toast.LENGTH_SHORT).show();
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
        // completed is cleared first, so install() refuses even if the delete fails.
        completed = false;
        if (apkFile.exists())
            apkFile.delete();
    }

    private boolean isFileExists(File apkFile) {
        return apkFile.exists();
    }

    private void installApk(File apkFile, String authority) {
        // A mismatch deletes the file and clears completed, so the next download() fetches it
        // again.
        if (!md5Matches(apkFile)) {
            deleteFile(apkFile);
            if (notify)
                Toast.makeText(context, R.string.update_error, Toast.LENGTH_SHORT).show();
            return;
        }
        ApkInstallUtils.install(context, apkFile, authority);
    }

    private boolean md5Matches(File apkFile) {
        // An empty or null md5 always fails, so installApk deletes the file.
        if (TextUtils.isEmpty(md5)) {
            return false;
        }
        // Reads in 8192-byte chunks; any I/O or digest exception counts as a mismatch.
        try (InputStream in = new FileInputStream(apkFile)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            // Each byte becomes two lowercase hex digits with sign extension masked off; for
            // example, byte 0x3A gives "3a". The comparison ignores case.
            for (byte b : digest.digest()) {
                hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString().equalsIgnoreCase(md5);
        } catch (Exception e) {
            return false;
        }
    }

}
