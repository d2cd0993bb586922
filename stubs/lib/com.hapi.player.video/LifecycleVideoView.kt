// Stand-in for the video player of com.hapi.player: keeps the play state of the URI it is given
// and tells its status listeners; nothing is decoded or drawn.
package com.hapi.player.video

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.hapi.player.video.list.ListEngineManager

interface IVideoPlayer {
    fun isPlaying(): Boolean
    fun isPaused(): Boolean
    fun pause()
    fun resume()

    /** Nothing is drawn here, so no player is ever full screen. */
    fun isFullScreen() = false

    fun exitFullScreen() {}
}

/** Told of each change of the play state (LifecycleVideoView.STATE_*). */
interface PlayerStatusListener {
    fun onPlayStateChanged(playState: Int)
}

open class LifecycleVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), IVideoPlayer, LifecycleObserver {
    var uri: Uri? = null
        private set
    private var state = STATE_IDLE
    private val listeners = LinkedHashSet<PlayerStatusListener>()

    fun setPlayerStatusListener(listener: PlayerStatusListener, add: Boolean) {
        if (add) listeners.add(listener) else listeners.remove(listener)
    }

    fun setVideoUri(uri: Uri?, headers: Map<String, String>?, loop: Boolean) {
        this.uri = uri
        setState(STATE_IDLE)
    }

    fun startPlay() = start()

    fun start() {
        if (uri == null) return
        ListEngineManager.current = this
        setState(STATE_PLAYING)
    }

    override fun pause() {
        if (state == STATE_PLAYING) setState(STATE_PAUSED)
    }

    override fun resume() {
        if (state == STATE_PAUSED) setState(STATE_PLAYING)
    }

    override fun isPlaying() = state == STATE_PLAYING

    override fun isPaused() = state == STATE_PAUSED

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() = pause()

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() = setVideoUri(null, null, false)

    private fun setState(value: Int) {
        state = value
        listeners.toList().forEach { it.onPlayStateChanged(value) }
    }

    companion object {
        const val STATE_IDLE = 0
        const val STATE_PLAYING = 1
        const val STATE_PAUSED = 2
    }
}
