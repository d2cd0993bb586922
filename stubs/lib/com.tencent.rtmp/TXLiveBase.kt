// Stand-in for LiteAVSDK's TXLiveBase (not served): keeps the licence address and key; nothing
// checks them, as nothing decodes here.
package com.tencent.rtmp

import android.content.Context

class TXLiveBase private constructor() {
    var licence = ""
        private set

    fun setLicence(context: Context, url: String, key: String) {
        licence = url
    }

    companion object {
        private val instance = TXLiveBase()

        @JvmStatic
        fun getInstance() = instance
    }
}
