/*
 * Holds the moments feed and the actions on a single post. Lists come from newMomentList with a
 * cursor: each page that arrives stores its last_id, and page 0 sends an empty cursor.
 * requestMoments wraps each page as a Resource in pageListRes, while getMomentList posts the raw
 * page to momentListLiveData, or null on failure. Like, follow, share, report and delete each make
 * one repository call. Each toasts the error message on failure and reports success through a
 * LiveData, a callback or a toast.
 */
package com.quararen.moment.dynamic

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.example.basebean.bean.LastIdModel
import com.example.basebean.bean.MomentModel
import com.example.basebean.bean.MomentShare
import com.example.basebean.bean.common.CommonParseModel
import com.example.basebean.bean.event.MessageEvent
import com.galmeto.base.LifeCircleCall
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.lwj_base.AutoObserveSmartRefreshHelper.Resource
import com.galmeto.base.service.moment.MomentReposity
import com.galmeto.base.service.user.UserReposity
import com.quararen.frame.mvvm.architecture.BaseViewModel
import org.greenrobot.eventbus.EventBus

/** Posts of the moments feed, paged by last_id: page 0 starts again from the newest. */
class DynamicVm(application: Application) : BaseViewModel(application) {
    private val pageListRes = MutableLiveData<Resource<List<Any>>>()
    /** A page of getMomentList, or null when it failed. */
    val momentListLiveData = MutableLiveData<LastIdModel<MomentModel>?>()
    private var loadMore = false
    private var page = 0
    /**
     * Cursor for the next page. It is empty before the first load or when the server sends no
     * last_id.
     */
    private var lastId = ""

    fun getPageListRes() = pageListRes

    fun setLoadMore(loadMore: Boolean) {
        this.loadMore = loadMore
    }

    fun setPage(page: Int) {
        this.page = page
    }

    fun requestMoments(page: Int) {
        moments(page, "", "", "", "", "").subscribe({
            pageListRes.value = Resource.Success(it.list, it.last_id)
        }, { pageListRes.value = Resource.Error(null, it.message) })
    }

    fun getMomentList(page: Int, topicSort: String, topicName: String, topicId: String, singleId: String, muid: String) {
        moments(page, topicSort, topicName, topicId, singleId, muid)
            .subscribe({ momentListLiveData.value = it }, { momentListLiveData.value = null })
    }

    /**
     * Every page other than 0 continues from the stored cursor, so all numbers above 0 behave
     * alike. For example, a call for page 2 after a page whose last_id was "57" sends "57".
     * doOnNext runs before the subscriber, so page and lastId are updated before any LiveData
     * hears of the page.
     */
    private fun moments(page: Int, topicSort: String, topicName: String, topicId: String, singleId: String, muid: String) =
        getRepo(MomentReposity::class.java).newMomentList(
            topicName, if (page == 0) "" else lastId, UserInfoManager.getUserId().toString(), muid, singleId, "",
            topicSort, topicId, "0", "", "", "10", ""
        ).doOnNext { this.page = page; lastId = it.last_id.orEmpty() }

    fun reportMoment(model: MomentModel, reason: String) {
        getRepo(MomentReposity::class.java).reportMoment(UserInfoManager.getUserId().toString(), model.authid, reason)
            .subscribe({ "举报成功".asToast() }, { it.message?.asToast() })
    }

    val deleteResult = MutableLiveData<Unit>()
    val followResult = MutableLiveData<Boolean>()
    val unfollowResult = MutableLiveData<Boolean>()
    private val repo get() = getRepo(MomentReposity::class.java)
    private val uid get() = UserInfoManager.getUserId().toString()

    fun visitMoment(authid: String) {
        // A failure shows a toast; success is ignored.
        repo.viewCount(authid).subscribe({}, { it.message?.asToast() })
    }

    fun getMomentDetail(authid: String, call: LifeCircleCall<MomentModel>) {
        repo.singleShortVideo(authid, uid).subscribe({ call.onNext(it) }, { it.message?.asToast() })
    }

    /** Likes (type 1) or unlikes (type 2) [item]; its count and state come back from the server. */
    fun setLike(item: MomentModel, like: Boolean, done: (MomentModel, Boolean) -> Unit) {
        // The item is changed in place from the server's answer, not from the state that was
        // requested.
        repo.momentLike(uid, item.authid, if (like) 1 else 2).subscribe({
            item.isIs_like = it.isIs_like
            item.like_num = it.like_num
            done(item, it.isIs_like)
        }, { it.message?.asToast() })
    }

    /**
     * Flips the current like state and hands the caller the updated item, wrapped.
     */
    fun toggleLike(item: MomentModel, call: LifeCircleCall<MomentLikeWrap>) =
        setLike(item, !item.isIs_like) { moment, _ -> call.onNext(MomentLikeWrap(moment)) }

    class MomentLikeWrap(val moment: MomentModel)

    fun follow(follow: Boolean, touid: Int) {
        /**
         * The action is sent as the word "follow" or "unfollow".
         */
        getRepo(UserReposity::class.java).followUser(UserInfoManager.getUserId(), if (follow) "follow" else "unfollow", touid, "")
            .subscribe({
                // A reply with a code other than OK toasts its message. Only an OK reply sets
                // true, on the LiveData that matches the request.
                if (it.code != CommonParseModel.CODE_OK) it.message.asToast() else (if (follow) followResult else unfollowResult).value = true
            }, { it.message?.asToast() })
    }

    fun share(item: MomentModel, call: LifeCircleCall<MomentShare>) {
        repo.shareMoment(uid, item.authid).subscribe({ call.onNext(it) }, { it.message?.asToast() })
    }

    /** Deletes the post; the posts grid is told to reload. */
    fun delete(item: MomentModel) {
        repo.destroy(uid, item.authid).subscribe({
            // The refresh event is posted before deleteResult changes.
            EventBus.getDefault().post(MessageEvent("home_page_refresh"))
            deleteResult.value = it
        }, { it.message?.asToast() })
    }
}
