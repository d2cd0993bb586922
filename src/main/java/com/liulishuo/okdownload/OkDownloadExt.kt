package com.liulishuo.okdownload

import android.content.Context

/**
 * Sets up OkDownload with the application context, once.
 */
object OkDownloadExt {
    @JvmStatic
    fun init(context: Context) {
        try {
            OkDownload.setSingletonInstance(OkDownload.Builder(context.applicationContext).build())
        } catch (e: IllegalArgumentException) {
            // already set up
        }
    }
}
