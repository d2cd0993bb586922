/*
 * Loads first-recharge configs, gift-bag data, task bindings and download links from the room and
 * config repositories, and starts Alipay and WeChat payments. Most methods subscribe to one
 * repository call and post the emitted value to its own LiveData, which screens observe after
 * calling the method. Failures are only printed, logged or shown as a toast. No state is shared
 * between calls except these holders, so the methods can run in any order, though most read the
 * current user id first.
 */
package com.galmeto.base.comvm

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.example.basebean.bean.AliPayResultBean
import com.example.basebean.bean.BindTaskModel
import com.example.basebean.bean.DownloadModel
import com.example.basebean.bean.FirstRechargeBean
import com.example.basebean.bean.MaoTaiBagInformation
import com.example.basebean.bean.UserGiftBagBean
import com.example.basebean.bean.config.FirstChangeConfig
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.logger.LogUtil
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.galmeto.base.BaseApplication
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.config.ConfigReposity
import com.galmeto.base.service.room.RoomReposity
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI

/**
 * Most repositories come from getRepo, inherited from BaseViewModel; weiPay instead gets
 * ConfigReposity through ReposityManager directly.
 */
class FirstChangeVM(application: Application) : BaseViewModel(application) {

    /**
     * The holder is created on first access, so an observer and the fetch method share one
     * instance whichever touches it first.
     */
    val firstChangeConfigLiveData by lazy { MutableLiveData<FirstChangeConfig>() }

    val userGiftBgLiveData by lazy { MutableLiveData<UserGiftBagBean>() }

    val maoTaiBagInformationLiveData by lazy { MutableLiveData<MaoTaiBagInformation>() }

    val firstRechargeLiveData by lazy { MutableLiveData<FirstRechargeBean>() }
    /**
     * getTaskRecharge fills this from the same request as firstRechargeLiveData, so two screens
     * can load recharge configs without overwriting each other's result.
     */
    val taskRechargeLiveData by lazy { MutableLiveData<FirstRechargeBean>() }
    val bindTaskLiveData by lazy { MutableLiveData<BindTaskModel>() }
    val downloadLinkLiveData by lazy { MutableLiveData<DownloadModel>() }


    /**
     * This needs a stored login model; without one, the !! throws NullPointerException before any
     * request is made. On success the BindTaskModel goes to bindTaskLiveData, and errors are only
     * printed.
     */
    fun bindTask() {
        getRepo(RoomReposity::class.java)
                .bindTask("${UserInfoManager.getLoginModel()!!.uid}")
                .subscribe(
                        {
                            bindTaskLiveData.value =it
                        },
                        {
                            it.printStackTrace()
                        }
                )
    }

    /**
     * This reports type for the current uid. The result is discarded and only errors are printed,
     * so callers get no confirmation.
     */
    fun smUserAttributeUpdate(type:String) {
        getRepo(RoomReposity::class.java)
                .smUserAttributeUpdate("${UserInfoManager.getLoginModel()!!.uid}",type)
                .subscribe(
                        {
                        },
                        {
                            it.printStackTrace()
                        }
                )
    }

    /**
     * The same login requirement as bindTask applies; the DownloadModel result goes to
     * downloadLinkLiveData.
     */
    fun bindAppDownloadLink() {
        getRepo(RoomReposity::class.java)
                .bindAppDownloadLink("${UserInfoManager.getLoginModel()!!.uid}")
                .subscribe(
                        {
                            downloadLinkLiveData.value =it
                        },
                        {
                            it.printStackTrace()
                        }
                )
    }

    /**
     * Errors are only logged at debug level, so observers see nothing on failure and keep any
     * earlier value.
     */
    fun getFirstRecharge(type: Int) {
        getRepo(ConfigReposity::class.java)
                .getFirstRechargeConfig(type)
                .subscribe(
                        {
                            firstRechargeLiveData.value = it
                        },
                        {
                            LogUtil.d(it.toString())
                        }
                )
    }

    fun getTaskRecharge(type: Int) {
        getRepo(ConfigReposity::class.java)
                .getFirstRechargeConfig(type)
                .subscribe(
                        {
                            taskRechargeLiveData.value = it
                        },
                        {
                            LogUtil.d(it.toString())
                        }
                )
    }

    /**
     * Unlike the other fetches, a failure here posts null, so observers must treat null as a
     * failed load.
     */
    fun getFirstChargeConfig() {
        getRepo(ConfigReposity::class.java)
                .getFirstChangeConfig(UserInfoManager.getUserId())
                .subscribe(
                        { firstChangeConfigLiveData.value = it },
                        {
                            it.printStackTrace()
                            firstChangeConfigLiveData.value = null
                        }
                )
    }

    fun getUserGiftBag() {
        getRepo(ConfigReposity::class.java)
                .getUserGiftBag("${UserInfoManager.getUserId()}")
                .subscribe(
                        { userGiftBgLiveData.value = it },
                        { LogUtil.d("getUserGiftBag", it) }
                )
    }

    /**
     * Errors are logged under the same "getUserGiftBag" tag that getUserGiftBag uses.
     */
    fun getMaoTaiBagInformation() {
        getRepo(ConfigReposity::class.java)
                .getMaoTaiInformation()
                .subscribe(
                        { maoTaiBagInformationLiveData.value = it },
                        { LogUtil.d("getUserGiftBag", it) }
                )
    }

    /**
     * The uid comes from a safe call on getUserInfo, so without user info the string "null" is
     * sent instead of an exception being thrown. callBack runs only on success; on failure, the
     * error message is shown as a toast and callBack is never invoked.
     */
    fun aliPay(auid: String,callBack:(AliPayResultBean)->Unit) {
        getRepo(ConfigReposity::class.java)
                .aliPay("${UserInfoManager.getUserInfo()?.uid}"
                        ,"aliPay", "mao_tai_gift", "sdk"
                        , "${BaseApplication.appId}", BaseApplication.chanic,auid)
                .subscribe(
                        { callBack(it) },
                        {
                            ToastUtil.show(AppCache.getContext(),it.message)
                            LogUtil.d("getUserGiftBag", it)
                        }
                )
    }

    /**
     * Requests a prepaid order from the server, copies its fields into a PayReq and sends it
     * through the given IWXAPI, which hands payment over to WeChat. The uid becomes "null" in the
     * same way as in aliPay.
     */
    fun weiPay(auid: String,api:IWXAPI) {
        ReposityManager.getInstance().getReposity(ConfigReposity::class.java)
                .weixPay("${UserInfoManager.getUserInfo()?.uid}"
                        ,"wxPay", "mao_tai_gift", "sdk"
                        , "sdk", "${BaseApplication.appId}", BaseApplication.chanic,auid)
                .subscribe(
                        {
                            val req = PayReq()
                            req.appId = it.appid
                            req.partnerId = it.partnerid
                            req.prepayId = it.prepayid
                            req.nonceStr = it.noncestr
                            req.timeStamp = it.timestamp
                            // This is the fixed package value the WeChat pay SDK expects for app
                            // payments.
                            req.packageValue = "Sign=WXPay"
                            req.sign = it.sign
                            // The WeChat SDK returns extData in its payment response, which lets
                            // the result handler recognise this purchase.
                            req.extData = "maotai"
                            api.sendReq(req);
                        },
                        {
                            // Only errors from the server call arrive here; the payment outcome
                            // comes later through WeChat's response, not through this subscriber.
                            ToastUtil.show(AppCache.getContext(),it.message)
                        }
                )
    }

}
