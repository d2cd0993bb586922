// Stand-in for AntiFakerAndroidChecker's EmulatorDetectUtil (a native check, not served): answers
// plainly that the device is not an emulator.
package com.snail.antifake.jni

import android.content.Context

object EmulatorDetectUtil {
    @JvmStatic
    fun isEmulator(context: Context) = false
}
