// Stand-in for the network-state library (com.future.network): answers whether the device has a
// connected network, from ConnectivityManager.
package com.future.network

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager

class NetworkManager private constructor() {
    private var application: Application? = null

    fun init(application: Application) {
        this.application = application
    }

    @Suppress("DEPRECATION")
    fun isConnected(): Boolean {
        val cm = application?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return cm?.activeNetworkInfo?.isConnected == true
    }

    companion object {
        private val instance = NetworkManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
