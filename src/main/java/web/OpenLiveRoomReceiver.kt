/*
 * Passes the "uid" extra of each received broadcast to the callback set by setOnOpenLiveRoom, or
 * an empty string when it is absent; with no callback set, the broadcast is dropped.
 */
package web

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** The "com.openlive" broadcast of the web pages: opens the room of the host uid (extra "uid"). */
class OpenLiveRoomReceiver : BroadcastReceiver() {
    private var onOpen: ((String) -> Unit)? = null

    fun setOnOpenLiveRoom(onOpen: (String) -> Unit) {
        this.onOpen = onOpen
    }

    override fun onReceive(context: Context, intent: Intent) {
        onOpen?.invoke(intent.getStringExtra("uid").orEmpty())
    }
}
