/*
 * Points logFile at login.log inside filesDir/log and creates that folder when init runs. logFile
 * is null until init has been called.
 */
package com.quararen.lib_log

import android.app.Application
import java.io.File

/**
 * Keeps the login log file under filesDir/log.
 */
object LogLoginManager {
    var logFile: File? = null
        private set

    @JvmStatic
    fun init(application: Application) {
        logFile = File(File(application.filesDir, "log").apply { mkdirs() }, "login.log")
    }
}
