/*
 * A settings-screen ViewModel in which each public method starts a repository request, subscribes
 * to it, and either publishes the result to a LiveData the screen observes or shows the error
 * message as a toast. WeChat binding is the only two-step path. bindHost must be called first,
 * then bindWeiXin runs the platform login and hands the token and openid to bindWeixin, which
 * updates the cached user. User identity comes from UserInfoManager, which getUserInfo and
 * bindWeixin also write back to.
 */
package com.galmeto.base.vm

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.example.basebean.bean.AccountSwitchBean
import com.example.basebean.bean.LoginModel
import com.example.basebean.bean.ShareMaoBean
import com.example.basebean.bean.UpDataModel
import com.quararen.frame.IActivityHandler
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.lib_multi_share.IcedShare
import com.quararen.lib_multi_share.LoginListener
import com.quararen.lib_multi_share.PlatformType
import com.quararen.lib_multi_share.platform.wx.AuthUserInfo
import com.quararen.logger.LogUtil
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.galmeto.base.BaseApplication
import com.galmeto.base.ext.asToast
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.config.ConfigReposity
import com.galmeto.base.service.user.UserReposity
import java.lang.ref.WeakReference

/**
 * 描述：设置界面ViewModel
 */
class SettingViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Each LiveData is created lazily on first access, whether the screen observes it or a request
     * callback sets it.
     */
    val updataLiveData: MutableLiveData<UpDataModel> by lazy { MutableLiveData<UpDataModel>() }
    val dellLiveData: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
    val switchAccountLiveData: MutableLiveData<LoginModel> by lazy { MutableLiveData<LoginModel>() }
    val AccountLiveData: MutableLiveData<AccountSwitchBean> by lazy { MutableLiveData<AccountSwitchBean>() }
    val shareMaoInformationLiveData: MutableLiveData<ShareMaoBean> by lazy { MutableLiveData<ShareMaoBean>() }
    val bindWxLiveData: MutableLiveData<Unit> by lazy { MutableLiveData<Unit>() }

    /**
     * The weak reference lets the host activity be collected while this ViewModel lives on; get()
     * then returns null.
     */
    private var mHost: WeakReference<IActivityHandler>? = null

    fun bindHost(contextHandler: IActivityHandler) {
        this.mHost = WeakReference(contextHandler)
    }

    /**
     * 绑定微信
     */
    fun bindWeiXin() {
        // The !! throws if bindHost was never called or the activity has been collected.
        IcedShare.login(mHost?.get()?.getActivityContext()!!, PlatformType.WEIXIN, object : LoginListener() {

            override fun onError(errorMsg: String) {
                super.onError(errorMsg)
                ToastUtil.show(AppCache.getContext(), errorMsg)
                LogUtil.e("bindWeiXin errorMsg-->$errorMsg")
            }

            override fun onCancel() {
                super.onCancel()
                LogUtil.e("bindWeiXin onCancel")
            }

            override fun onGetUserInfo(userInfo: AuthUserInfo) {
                super.onGetUserInfo(userInfo)
                // bindWeixin ends by assigning LiveData.value, which Android allows only on the
                // main thread, so the call is posted through the activity's runOnUiThread. The
                // host must still be alive here too.
                mHost?.get()?.getActivityContext()!!.runOnUiThread {
                    bindWeixin(userInfo.getToken(), userInfo.getOpenid())
                }
            }
        })
    }

    /**
     * 绑定微信
     */
    private fun bindWeixin(token: String, openid: String) {
        getRepo(UserReposity::class.java)
            .uidBindWeiXin(UserInfoManager.getUserId(), token, openid)
            .withShowLoading(this)
            .subscribe({
                // The cached user is marked as bound with is_tourist set to 0 and saved before
                // bindWxLiveData fires, so observers reading UserInfoManager see the new flags.
                val userInfo = UserInfoManager.getUserInfo()
                userInfo?.isUidBindWeiXin = true
                userInfo?.is_tourist = 0
                UserInfoManager.updateUserInfo(userInfo!!)
                bindWxLiveData.value = Unit
            },{

                // A throwable with a null message produces no toast.
                it.message?.asToast(getApplication())
            })
    }

    /**
     * 检查更新
     */
    fun checkUpdata() {
        // withShowLoading ties a loading indicator to this request, as in bindWeixin and
        // delAccountRelation; the other requests run without one.
        getRepo(ConfigReposity::class.java)
            .getVersion("android", BaseApplication.appId.toString(), "1")
            .withShowLoading(this)
            .subscribe({
                updataLiveData.value = it
            }, {
                ToastUtil.show(getApplication(), it.message)
            })
    }

    /**
     * 获取账号关联列表
     */
    fun accountRelationPage() {
        // With no login model the request is skipped and AccountLiveData keeps its last value.
        if (UserInfoManager.getLoginModel() == null) return
        getRepo(ConfigReposity::class.java).accountRelationPage(UserInfoManager.getLoginModel()!!.uid.toString())
            .subscribe({
                AccountLiveData.value = it
            }, {
                ToastUtil.show(getApplication(), it.message)
            })
    }

    /**
     * 删除关联账号
     */
    fun delAccountRelation(del_uid: String) {
        getRepo(ConfigReposity::class.java).delAccountRelation(UserInfoManager.getUserInfo()!!.uid, del_uid)
            .withShowLoading(this)
            .subscribe({
                ToastUtil.show(getApplication(), "删除成功")
                // dellLiveData only ever receives true; a failed delete shows a toast but does not
                // notify observers.
                dellLiveData.value = true
            }, {
                ToastUtil.show(getApplication(), it.message)
            })
    }

    /**
     * 账号切换
     */
    fun switchLogin(uid: String) {
        getRepo(ConfigReposity::class.java).switchLogin(uid)
            .subscribe({
                switchAccountLiveData.value = it
            }, {
                // A failed switch posts null, so observers get a signal on failure as well and
                // must handle a null LoginModel.
                switchAccountLiveData.value = null
                ToastUtil.show(getApplication(), it.message)
            })
    }

    /**
     * 刷新用户信息
     */
    fun getUserInfo() {
        getRepo(UserReposity::class.java)
            .getUserInfo(UserInfoManager.getUserId())
            .subscribe({
                // The refreshed user goes only to UserInfoManager; no LiveData is set, so screens
                // read it from there.
                UserInfoManager.updateUserInfo(it)
            }, {
                ToastUtil.show(AppCache.getContext(), it.message)
            })
    }

    /**
     * 获取分享信息
     */
    fun getShareMaoBean() {
        getRepo(UserReposity::class.java)
            .getShareMaoInformation()
            .subscribe({
                // Success replaces the previous share data; failure leaves it unchanged and only
                // shows a toast.
                shareMaoInformationLiveData.value = it
            }, {
                ToastUtil.show(AppCache.getContext(), it.message)
            })

    }
}
