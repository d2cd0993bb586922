/*
 * Reads the version code of the context's own installed package.
 */
package com.quararen.ut

import android.content.Context

object AppUtil {
    @JvmStatic
    fun getVersionCode(context: Context): Int =
        context.packageManager.getPackageInfo(context.packageName, 0).versionCode
}
