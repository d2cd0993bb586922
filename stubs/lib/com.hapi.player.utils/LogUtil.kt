// Stand-in for the player library's log (com.hapi.player.utils): writes to logcat.
package com.hapi.player.utils

import android.util.Log

object LogUtil {
    @JvmStatic
    fun log(msg: String) {
        Log.d("player", msg)
    }
}
