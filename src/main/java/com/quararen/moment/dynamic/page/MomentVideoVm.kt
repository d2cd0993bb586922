/*
 * Loads the short video feed and acts on single videos. loadVideoList asks shortVideoNew for a
 * page after a last_id cursor, stores the new cursor, and posts the page or null to
 * videoListLiveData; page 0 sends an empty cursor. Likes update the video in place from the
 * server's reply before calling back. Reports, play counts and shares each make one repository
 * call.
 */
package com.quararen.moment.dynamic.page

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.example.basebean.bean.LastIdModel
import com.example.basebean.bean.MomentVideo
import com.example.basebean.bean.VideoShare
import com.galmeto.base.LifeCircleCall
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.chat.ChatReposity
import com.galmeto.base.service.moment.MomentReposity
import com.quararen.frame.mvvm.architecture.BaseViewModel

/** The short videos (posts of mine_type 2), paged by last_id: page 0 starts again from the newest. */
class MomentVideoVm(application: Application) : BaseViewModel(application) {
    /** A page of videos, or null when it failed. */
    val videoListLiveData = MutableLiveData<LastIdModel<MomentVideo>?>()
    /**
     * Cursor of the last page loaded; any page but 0 continues from it.
     */
    private var lastId = ""
    private val repo get() = getRepo(MomentReposity::class.java)
    private val uid get() = UserInfoManager.getUserId().toString()

    fun loadVideoList(page: Int) {
        // lastId is set before the LiveData changes, so an observer that asks for the next page at
        // once already sends the new cursor.
        repo.shortVideoNew("", if (page == 0) "" else lastId, uid, "", "", "", "", "", "0", "", "", "10", "2")
            .subscribe({ lastId = it.last_id; videoListLiveData.value = it }, { videoListLiveData.value = null })
    }

    /** Reports the video's author [peer] with the chosen [reason]. */
    fun reportDynamic(uid: Int, peer: String, reason: String) {
        getRepo(ChatReposity::class.java).reportUser(uid, peer, reason).subscribe({ "举报成功".asToast() }, { it.message?.asToast() })
    }

    /** Likes or unlikes [video] as it is not or is liked; [done] hears of the server's count. */
    fun likeMoment(video: MomentVideo, done: (MomentVideo) -> Unit) {
        // The request flips the current state: 2 when the video is liked, 1 when it is not.
        repo.momentLike(uid, video.authid.toString(), if (video.isIs_like) 2 else 1).subscribe({
            video.isIs_like = it.isIs_like
            video.like_num = it.like_num
            done(video)
        }, { it.message?.asToast() })
    }

    fun addPlayCount(video: MomentVideo) {
        // Both outcomes are ignored, so a failed view count goes unnoticed.
        repo.viewCount(video.authid.toString()).subscribe({}, {})
    }

    fun getVideoShare(id: String, call: LifeCircleCall<VideoShare>) {
        repo.shareMoment(uid, id).subscribe({ call.onNext(it) }, { it.message?.asToast() })
    }
}
