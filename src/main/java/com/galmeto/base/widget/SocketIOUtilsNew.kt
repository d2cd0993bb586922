/*
 * One shared instance: onCreateSocket only logs the uid and does not use the token, and getAuthed
 * always returns false.
 */
package com.galmeto.base.widget

import com.quararen.logger.LogUtil

/** The gift-grab websocket: no socket is opened, so none is authed. */
class SocketIOUtilsNew private constructor() {
    fun getAuthed() = false

    fun onCreateSocket(uid: String, token: String) = LogUtil.d("no socket server for $uid")

    companion object {
        private val instance = SocketIOUtilsNew()

        @JvmStatic
        fun getInstance() = instance
    }
}
