/*
 * Asks LiveReposity.liveList for the current user with "rm" and 0. It posts the first room, or
 * null for an empty list, to the LiveData that getLiveRoomListLiveData returns. An error only
 * shows its message as a toast.
 */
package com.galmeto.base.vm

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.example.basebean.bean.LiveModel
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.live.LiveReposity
import com.quararen.frame.mvvm.architecture.BaseViewModel

/** Finds a room to send the user to: the first of the hot list. */
class GoRoomViewModel(application: Application) : BaseViewModel(application) {
    private val liveRoom = MutableLiveData<LiveModel?>()

    fun getLiveRoomListLiveData() = liveRoom

    fun getSuitRoom() {
        getRepo(LiveReposity::class.java).liveList(UserInfoManager.getUserId(), "rm", 0)
            .subscribe({ liveRoom.value = it.firstOrNull() }, { it.message?.asToast() })
    }
}
