/*
 * Plays only the first "video_lists" entry in the layout's LifecycleVideoView. The view follows
 * this activity's lifecycle as an observer. An absent or empty list leaves the player unstarted.
 */
package com.galmeto.base.watch

import android.net.Uri
import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.example.basebean.bean.ComPlayAble
import com.galmeto.base.BaseActivity
import com.galmeto.base.R
import com.hapi.player.video.LifecycleVideoView
import com.quararen.frame.mvvm.architecture.BaseViewModel

/** The video viewer ("/VideoWatch/VideoList"): plays the video of "video_lists" full screen. */
class VideoWatchActivity : BaseActivity<BaseViewModel>() {
    @Autowired(name = "video_lists")
    @JvmField
    var videoList: ArrayList<ComPlayAble>? = null

    override fun requestLayoutId(): Int {
        return R.layout.activity_video_watch
    }

    override fun initView(contentView: View) {
        super.initView(contentView)
        // Fills videoList from the intent, so it must come before the list is read below.
        ARouter.getInstance().inject(this)
        val player = findViewById<LifecycleVideoView>(R.id.mVideoPlayer)
        // Registered so the view receives this activity's lifecycle events.
        lifecycle.addObserver(player)
        // The publish screen hands its one picked video.
        videoList?.firstOrNull()?.let {
            player.setVideoUri(Uri.parse(it.path), null, false)
            player.startPlay()
        }
    }

    override fun setViewData(savedInstanceState: Bundle?) {
    }
}
