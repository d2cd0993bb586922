/*
 * Keeps one crash handler that, once init has run, appends each uncaught exception's stack trace
 * to a file. It then passes the exception to whichever default handler was set before.
 */
package com.galmeto.base.utils

import android.app.Application
import android.util.Log
import java.io.File

/**
 * Writes an uncaught exception to filesDir/crash.log, then hands it on.
 */
class CrashHandler private constructor() : Thread.UncaughtExceptionHandler {
    private var previous: Thread.UncaughtExceptionHandler? = null
    private var logFile: File? = null

    fun init(application: Application) {
        // A second init does nothing, since either previous is set or the default is already this
        // handler.
        if (previous != null || Thread.getDefaultUncaughtExceptionHandler() === this) return
        logFile = File(application.filesDir, "crash.log")
        previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    override fun uncaughtException(t: Thread, e: Throwable) {
        try {
            logFile?.appendText(Log.getStackTraceString(e) + "\n")
        } finally {
            // Runs in finally, so the earlier handler still gets the crash even if writing the log
            // throws.
            previous?.uncaughtException(t, e)
        }
    }

    companion object {
        private val instance = CrashHandler()

        @JvmStatic
        fun getInstance() = instance
    }
}
