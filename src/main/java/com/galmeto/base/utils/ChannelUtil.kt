/*
 * Reads the build's channel settings from the manifest meta-data of the app's own package.
 */
package com.galmeto.base.utils

import android.content.Context
import android.content.pm.PackageManager
import com.galmeto.base.ext.appContext

/**
 * The distribution channel, from the manifest's meta-data "CHANNEL".
 */
object ChannelUtil {
    /**
     * Used when the manifest has no meta-data at all or no CHANNEL string.
     */
    private const val DEFAULT_CHANNEL = "ASO000"

    @JvmStatic
    fun getChannel(context: Context): String {
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        return info.metaData?.getString("CHANNEL") ?: DEFAULT_CHANNEL
    }

    /** An app-store review build: the manifest's meta-data "AUDIT" is true. */
    @JvmStatic
    fun isAuditChannel(): Boolean = appContext().let {
        it.packageManager.getApplicationInfo(it.packageName, PackageManager.GET_META_DATA).metaData?.getBoolean("AUDIT") == true
    }

    /**
     * The match ignores case, so a channel starting with BAIDU or Baidu counts too.
     */
    @JvmStatic
    fun isBaiduChannel(): Boolean = getChannel(appContext()).startsWith("baidu", true)
}
