/*
 * The launching intent and switchRoom both end in show. show fills the host name, title and
 * avatar, stores the room in liveModel, and restarts the TXLivePlayer on the entry's pull_url.
 * switchRoom first enters the host's room, then fetches that room's entry model with its avRoomId
 * and order_num, and passes the two as one pair. Playback pauses and resumes with the activity and
 * stops on destroy.
 */
package com.galmeto.live.room.ViewerActivity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.example.basebean.bean.EntenModel
import com.example.basebean.bean.LiveModel
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.live.LiveReposity
import com.galmeto.base.service.user.UserReposity
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.imageloader.ImageLoader
import com.talbevia.live.R
import com.tencent.rtmp.TXLivePlayer

/** A live room as its viewer sees it: the host, the title and the stream; switchRoom moves to another host's room. */
class ViewerLiveRoomActivity : AppCompatActivity() {
    /**
     * Created on first use, which onCreate triggers when it sets the player view.
     */
    val player by lazy { TXLivePlayer(this) }
    var liveModel: LiveModel? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_viewer_live_room)
        player.setPlayerView(findViewById(R.id.videoView))
        findViewById<ImageView>(R.id.ivRoomClose).setOnClickListener { finish() }
        // The cast turns a missing extra into null, but an extra of any other type throws.
        show(intent.getParcelableExtra("liveModel"), intent.getSerializableExtra("entenModel") as EntenModel?)
    }

    /** Enters the room of the host [uid] and plays it here. */
    fun switchRoom(uid: String) {
        val repos = ReposityManager.getInstance()
        // uid.toInt() throws before any request when uid is not a decimal integer.
        repos.getReposity(UserReposity::class.java).enterlive(uid.toInt()).flatMap { room ->
            repos.getReposity(LiveReposity::class.java).getEntenModel(
                room.host.uid, room.avRoomId, "", UserInfoManager.getUserId(), room.order_num.toString(), "0"
            ).map { room to it }
        }.subscribe({ show(it.first, it.second) }, { it.message?.asToast(this) })
    }

    private fun show(room: LiveModel?, enter: EntenModel?) {
        liveModel = room
        findViewById<TextView>(R.id.tvRoomHost).text = room?.host?.username
        findViewById<TextView>(R.id.tvRoomTitle).text = room?.title
        ImageLoader.with(this).load(room?.host?.avatar).placeholder(R.drawable.default_circle_small)
            .into(findViewById(R.id.ivRoomAvatar))
        // Stopping first lets the same player move from the old room's stream to the new one.
        player.stopPlay(true)
        player.startPlay(enter?.pull_url, 1)
    }

    override fun onPause() {
        super.onPause()
        player.pause()
    }

    override fun onResume() {
        super.onResume()
        player.resume()
    }

    override fun onDestroy() {
        player.stopPlay(true)
        super.onDestroy()
    }
}
