/*
 * Creates filesDir/log when init runs and keeps it as logDir, which is null before init.
 */
package com.quararen.lib_log

import android.app.Application
import java.io.File

/**
 * Keeps the app's log files under filesDir/log.
 */
object LogManager {
    var logDir: File? = null
        private set

    @JvmStatic
    fun init(application: Application) {
        logDir = File(application.filesDir, "log").apply { mkdirs() }
    }
}
