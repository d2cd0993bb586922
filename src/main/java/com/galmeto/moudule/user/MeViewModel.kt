package com.galmeto.moudule.user

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.example.basebean.bean.BannerModel
import com.example.basebean.bean.MyWalletModel
import com.example.basebean.bean.UserInfo
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import com.quararen.frame.mvvm.architecture.BaseViewModel

/** The me tab's data: the user's profile (saved in UserInfoManager) and wallet. */
class MeViewModel(application: Application) : BaseViewModel(application) {
    val userInfoLiveData = MutableLiveData<UserInfo?>()
    val walletLiveData = MutableLiveData<MyWalletModel?>()
    private val banners = MutableLiveData<List<BannerModel>?>()

    private val repo get() = getRepo(UserReposity::class.java)

    fun bannerData(): LiveData<List<BannerModel>?> = banners

    /** Reloads the profile from the server. */
    fun refresh() {
        repo.getUserInfo(UserInfoManager.getUserId()).subscribe({
            UserInfoManager.updateUserInfo(it)
            userInfoLiveData.value = it
        }, { it.message?.asToast() })
    }

    fun loadWallet() {
        repo.getMyWallet(UserInfoManager.getUserId()).subscribe({ walletLiveData.value = it }, { it.message?.asToast() })
    }

    /** What the page loads once the profile is in: the wallet. */
    fun loadExtras() = loadWallet()

    fun resetData() {
        banners.value = null
    }

    fun updateOnlineStatus(status: Int, done: (Boolean) -> Unit) {
        repo.updateOnlineStatus(UserInfoManager.getUserId(), status).subscribe({ done(true) }, { done(false) })
    }
}
