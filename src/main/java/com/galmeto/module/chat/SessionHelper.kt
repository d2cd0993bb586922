package com.galmeto.module.chat

import com.im.libim.IMMiddleInterface
import com.quararen.logger.LogUtil

/**
 * Sets up the chat session of the app once per process: joins the IM's arriving messages.
 */
object SessionHelper {
    var initialized = false
        private set

    @JvmStatic
    fun init() {
        if (initialized) return
        initialized = true
        LogUtil.d("SessionHelper init")
        // A message that arrives changes the unread count.
        IMMiddleInterface.addC2cMsgListener { UnreadMsgHelper.getInstance().refreshUnreadCount() }
    }
}
