// Stand-in for the LiteAV live player (com.tencent.rtmp): keeps the play state (url, type, paused,
// muted, view) without decoding anything, so no play events arrive.
package com.tencent.rtmp

import android.content.Context
import android.os.Bundle
import com.tencent.rtmp.ui.TXCloudVideoView

interface ITXLivePlayListener {
    fun onPlayEvent(event: Int, param: Bundle?)
    fun onNetStatus(status: Bundle?)
}

object TXLiveConstants {
    const val RENDER_MODE_FULL_FILL_SCREEN = 0
    const val PLAY_EVT_PLAY_BEGIN = 2004
    const val PLAY_EVT_PLAY_END = 2006
    const val PLAY_ERR_NET_DISCONNECT = -2301
    const val PLAY_WARNING_RECONNECT = 2103
}

class TXLivePlayer(context: Context?) {
    var url: String? = null
        private set
    var isPaused = false
        private set
    var playerView: TXCloudVideoView? = null
        private set

    fun isPlaying() = url != null && !isPaused

    fun setPlayerView(view: TXCloudVideoView?) {
        playerView = view
    }

    fun setRenderMode(mode: Int) {}

    fun setMute(mute: Boolean) {}

    fun setPlayListener(listener: ITXLivePlayListener?) {}

    fun startPlay(url: String?, type: Int): Int {
        this.url = url
        isPaused = false
        // Only a null or empty url fails here; LiteAV also answers -2 for an invalid url and -3
        // for an unsupported play type.
        return if (url.isNullOrEmpty()) -1 else 0
    }

    fun stopPlay(clearLastFrame: Boolean): Int {
        url = null
        return 0
    }

    fun pause() {
        isPaused = true
    }

    fun resume() {
        isPaused = false
    }
}
