/*
 * Checks for the Alipay app by asking the package manager for its package.
 */
package com.galmeto.base.pay

import android.content.Context
import android.content.pm.PackageManager

object PayBottomDialogFragment {
    /** Whether the Alipay app is installed. */
    @JvmStatic
    fun isAliPayInstalled(context: Context?): Boolean = try {
        // The lookup throws NameNotFoundException when the app is absent, which gives false; the
        // context must not be null.
        context!!.packageManager.getPackageInfo("com.eg.android.AlipayGphone", 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
