package com.galmeto.module.chat

import com.quararen.logger.LogUtil

/**
 * Sets up the chat session of the app once per process.
 */
object SessionHelper {
    var initialized = false
        private set

    @JvmStatic
    fun init() {
        if (initialized) return
        initialized = true
        LogUtil.d("SessionHelper init")
    }
}
