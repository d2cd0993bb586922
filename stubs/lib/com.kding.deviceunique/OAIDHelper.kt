// Stand-in for the device-id library (com.kding.deviceunique): no advertising id here; the id is
// the MD5 of the device's ANDROID_ID and the given salt.
package com.kding.deviceunique

import android.content.Context
import android.provider.Settings
import java.security.MessageDigest

object OAIDHelper {
    @JvmStatic
    fun getDeviceId(context: Context, salt: String): String {
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        return MessageDigest.getInstance("MD5").digest((androidId + salt).toByteArray())
            .joinToString("") { "%02x".format(it) }
    }
}
