package com.galmeto.module.chat

import com.im.libim.IMManagerUser
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The unread total of the user's conversations, told to the listeners (the main screen's dot).
 */
class UnreadMsgHelper private constructor() {
    interface UnreadMsgListener {
        fun onUnreadChanged(hasUnread: Boolean)
    }

    private val listeners = CopyOnWriteArraySet<UnreadMsgListener>()

    fun registerListener(listener: UnreadMsgListener, register: Boolean) {
        if (register) listeners.add(listener) else listeners.remove(listener)
    }

    fun refreshUnreadCount() {
        IMManagerUser.getMessageOperator()?.getConversations { list ->
            val total = list.sumOf { it.unread }
            listeners.forEach { it.onUnreadChanged(total > 0) }
        }
    }

    companion object {
        private val instance = UnreadMsgHelper()

        @JvmStatic
        fun getInstance() = instance
    }
}
