// Stand-in for the COS upload module's KdingCosManager (Tencent COS, not served): uploads go
// through the server stand-in, which needs no COS credentials, so a refresh has nothing to fetch.
package com.kding.cos

import android.content.Context
import android.util.Log

object KdingCosManager {
    fun refresh(context: Context, uid: String?, force: Boolean) {
        Log.d("KdingCos", "no COS credentials to refresh for $uid")
    }
}
