package com.galmeto.base.widget

import com.quararen.logger.LogUtil

/** The gift-grab websocket; the server stand-in keeps no socket, so none is opened and none is authed. */
class SocketIOUtilsNew private constructor() {
    fun getAuthed() = false

    fun onCreateSocket(uid: String, token: String) = LogUtil.d("no socket server for $uid")

    companion object {
        private val instance = SocketIOUtilsNew()

        @JvmStatic
        fun getInstance() = instance
    }
}
