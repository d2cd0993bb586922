package com.quararen.moment.dynamic

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.example.basebean.bean.LastIdModel
import com.example.basebean.bean.MomentModel
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.lwj_base.AutoObserveSmartRefreshHelper.Resource
import com.galmeto.base.service.moment.MomentReposity
import com.quararen.frame.mvvm.architecture.BaseViewModel

/** Posts of the moments feed, paged by last_id: page 0 starts again from the newest. */
class DynamicVm(application: Application) : BaseViewModel(application) {
    private val pageListRes = MutableLiveData<Resource<List<Any>>>()
    /** A page of getMomentList, or null when it failed. */
    val momentListLiveData = MutableLiveData<LastIdModel<MomentModel>?>()
    private var loadMore = false
    private var page = 0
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

    private fun moments(page: Int, topicSort: String, topicName: String, topicId: String, singleId: String, muid: String) =
        getRepo(MomentReposity::class.java).newMomentList(
            topicName, if (page == 0) "" else lastId, UserInfoManager.getUserId().toString(), muid, singleId, "",
            topicSort, topicId, "0", "", "", "10", ""
        ).doOnNext { this.page = page; lastId = it.last_id.orEmpty() }

    fun reportMoment(model: MomentModel, reason: String) {
        getRepo(MomentReposity::class.java).reportMoment(UserInfoManager.getUserId().toString(), model.authid, reason)
            .subscribe({ "举报成功".asToast() }, { it.message?.asToast() })
    }
}
