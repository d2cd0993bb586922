/*
 * True only when there is an active network and it reports connected; no active network gives
 * false.
 */
package com.quararen.ut

import android.content.Context
import android.net.ConnectivityManager

object NetUtil {
    @Suppress("DEPRECATION")
    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected == true
}
