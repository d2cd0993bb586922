// Stand-in for the network-state library's NetworkUtils: whether the active network is Wi-Fi.
package com.future.network.utiles

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtils {
    @Suppress("DEPRECATION")
    @JvmStatic
    fun isWifiConnected(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return cm?.activeNetworkInfo?.type == ConnectivityManager.TYPE_WIFI
    }
}
