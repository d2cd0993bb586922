// Stand-in for the network-diagnosis library (com.kding.woodpeckerlib, not served): no diagnosis runs.
package com.kding.woodpeckerlib

import android.content.Context
import android.util.Log

object WoodpeckerManager {
    @JvmStatic
    fun start(context: Context, host: String, uid: String, appId: String) {
        Log.i("Woodpecker", "no network test here: $host, uid $uid, app $appId")
    }
}
