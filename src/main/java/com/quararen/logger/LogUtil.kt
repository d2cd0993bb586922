/*
 * Writes logs to Logcat under the tag of the current LogConfig, which init replaces.
 */
package com.quararen.logger

import android.util.Log

/**
 * Log output of the app, set up by [init].
 */
object LogUtil {
    private var config = LogConfig()

    @JvmStatic
    fun init(config: LogConfig) {
        this.config = config
    }

    @JvmStatic
    fun d(msg: String?) {
        // Debug output honours enabled. A null message is written as the text "null".
        if (config.enabled) Log.d(config.tag, msg.toString())
    }

    @JvmStatic
    fun debug(msg: String?) = d(msg)

    @JvmStatic
    fun e(msg: String?) {
        // Errors are written even when enabled is false.
        Log.e(config.tag, msg.toString())
    }

    /**
     * The throwable is folded into the message by its toString, so no stack trace is written.
     */
    @JvmStatic
    fun d(msg: String?, t: Throwable?) = d("$msg: $t")
}

open class LogConfig(val tag: String = "app", val enabled: Boolean = true)
