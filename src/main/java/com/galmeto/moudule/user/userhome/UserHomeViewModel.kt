package com.galmeto.moudule.user.userhome

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.example.basebean.bean.LiveModel
import com.example.basebean.bean.UserHomePageModel
import com.example.basebean.bean.common.CommonParseModel
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import com.quararen.frame.mvvm.architecture.BaseViewModel
import java.io.Serializable

/** A user's home page, the follow and the way into the user's live room. */
class UserHomeViewModel(application: Application) : BaseViewModel(application) {
    /** The room to enter; no enter model is fetched here. */
    class EnterRoomWrap(private val live: LiveModel) {
        fun liveModel() = live
        fun enterModel(): Serializable? = null
    }

    private val homePage = MutableLiveData<UserHomePageModel?>()
    private val enterRoom = MutableLiveData<EnterRoomWrap?>()
    private val followState = MutableLiveData<Boolean>()

    private val repo get() = getRepo(UserReposity::class.java)

    fun userHomePageLiveData(): LiveData<UserHomePageModel?> = homePage
    fun enterRoomLiveData(): LiveData<EnterRoomWrap?> = enterRoom
    fun followStateLiveData(): LiveData<Boolean> = followState

    fun loadUserHomePage(uid: Int) {
        repo.userHomePage(UserInfoManager.getUserId(), uid).subscribe({ homePage.value = it }, { it.message?.asToast() })
    }

    fun changeFollow(follow: Boolean, uid: Int) {
        repo.followUser(UserInfoManager.getUserId(), if (follow) "follow" else "unfollow", uid, "").subscribe({
            if (it.code == CommonParseModel.CODE_OK) followState.value = it.isData else it.message?.asToast()
        }, { it.message?.asToast() })
    }

    fun enterRoom(live: LiveModel) {
        enterRoom.value = EnterRoomWrap(live)
    }
}
