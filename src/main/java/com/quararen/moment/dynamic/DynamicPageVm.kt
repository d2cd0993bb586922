/*
 * Tracks which page of the dynamic section is selected and pauses or resumes the shared list video
 * player as pages switch or the screen is shown or hidden. pageLiveData reports whether index 1 is
 * current and visible. changeIndicationColor mirrors the raw index. requestSearchSwitch loads the
 * "smallSearch" switch into homeSearchLiveData.
 */
package com.quararen.moment.dynamic

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.example.basebean.bean.Switch
import com.hapi.player.video.list.ListEngineManager
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.ut.AppCache
import com.quararen.ut.AppUtil
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.config.ConfigReposity

class DynamicPageVm(application: Application) : BaseViewModel(application, null) {

    val pageLiveData by lazy { MutableLiveData<Boolean>() }

    val changeIndicationColor by lazy { MutableLiveData<Int>() }

    var index: Int = 0
        private set

    val homeSearchLiveData by lazy { MutableLiveData<Switch>() }

    /**
     * Any page change pauses a playing video. For example, updateIndex(1) posts true and 1, and
     * updateIndex(0) posts false and 0.
     */
    fun updateIndex(value: Int) {
        index = value
        pageLiveData.value = (index == 1)
        changeIndicationColor.value = index

        if (ListEngineManager.getCurrentPlayer()?.isPlaying() == true) {
            ListEngineManager.getCurrentPlayer()?.pause()
        }
    }

    fun requestSearchSwitch() {
        // The switch is queried with the user id and the app version code. A failure is only
        // printed, so homeSearchLiveData keeps its previous value.
        getRepo(ConfigReposity::class.java).getSwitchs(UserInfoManager.getUserId(), "smallSearch", AppUtil.getVersionCode(AppCache.getContext()).toString())
            .subscribe({
                homeSearchLiveData.value = it
            }, {
                it.printStackTrace()
            })
    }

    /**
     * When shown, a paused player resumes and true is re-posted only if index is 1. When hidden,
     * false is posted only if the current value is true, so observers see no repeated false.
     */
    fun onVisibilityChanged(visibility: Boolean) {
        if (visibility) {
            if (ListEngineManager.getCurrentPlayer()?.isPaused() == true) {
                ListEngineManager.getCurrentPlayer()?.resume()
            }
            if (index == 1) {
                pageLiveData.value = true
            }
        } else {
            if (ListEngineManager.getCurrentPlayer()?.isPlaying() == true) {
                ListEngineManager.getCurrentPlayer()?.pause()
            }
            if (pageLiveData.value == true) {
                pageLiveData.value = false
            }
        }
    }
}
