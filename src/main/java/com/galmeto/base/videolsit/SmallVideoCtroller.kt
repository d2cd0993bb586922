/*
 * Layers a centre-cropped cover under a centred pause mark and switches them by player state.
 * convet loads an item's cover and resets the look to idle. Each onPlayStateChanged call then
 * hides the cover only while playing and shows the mark only while paused. attach and detach set
 * or clear the held player.
 */
package com.galmeto.base.videolsit

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.example.basebean.bean.PlayAble
import com.galmeto.base.R
import com.hapi.player.video.IVideoPlayer
import com.hapi.player.video.LifecycleVideoView
import com.hapi.player.video.PlayerStatusListener
import com.quararen.imageloader.ImageLoader

/** The controls over a video: its cover until it plays, a pause mark while it is paused. */
class SmallVideoCtroller @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), PlayerStatusListener {
    private val cover = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
    /**
     * Starts GONE, so only the cover shows before the first state change.
     */
    private val pauseMark = ImageView(context).apply { setImageResource(R.drawable.ic_video_pause); visibility = View.GONE }
    private var player: IVideoPlayer? = null

    init {
        // Added first, so it lies under the pause mark, and MATCH_PARENT makes it fill the whole
        // item.
        addView(cover, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(pauseMark, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER))
    }

    fun attach(player: IVideoPlayer) {
        this.player = player
    }

    fun detach() {
        player = null
    }

    /**
     * Forcing STATE_IDLE clears whatever look an earlier state left, e.g. the cover hidden by
     * STATE_PLAYING.
     */
    fun convet(item: PlayAble) {
        ImageLoader.with(context).load(item.videoCover?.toString()).into(cover)
        onPlayStateChanged(LifecycleVideoView.STATE_IDLE)
    }

    override fun onPlayStateChanged(playState: Int) {
        // Every state but STATE_PLAYING shows the cover, so STATE_PAUSED shows both the cover and
        // the mark.
        cover.visibility = if (playState == LifecycleVideoView.STATE_PLAYING) View.GONE else View.VISIBLE
        pauseMark.visibility = if (playState == LifecycleVideoView.STATE_PAUSED) View.VISIBLE else View.GONE
    }
}
