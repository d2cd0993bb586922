/*
 * Repository of the config, payment and account endpoints of ConfigService. Every method passes
 * its arguments unchanged to the matching service method. It sends the answer through
 * filterHttpCode, so only the data of an OK answer comes through and any other code becomes an
 * HttpCodeException. It then returns the SimpleDataSource as an Observable. The class is open, so
 * it can be extended.
 */
package com.galmeto.base.service.config

import com.galmeto.base.ext.filterHttpCode
import com.galmeto.base.helper.UserInfoManager
import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity

open class ConfigReposity : BaseReposity<ConfigService>() {
    /**
     * The service call sits in the lambda given to SimpleDataSource as its call.
     */
    fun bootConfig() = SimpleDataSource(call = {
        filterHttpCode(apiService.bootConfig())
    }).toObservable()

    /**
     * The strings pass through as given; the service sends them in the form as platform, appid and
     * type.
     */
    fun getVersion(platform: String, appId: String, type: String) = SimpleDataSource(call = {
        filterHttpCode(apiService.getVersion(platform, appId, type))
    }).toObservable()

    fun configSwitch(key: String) = SimpleDataSource(call = {
        filterHttpCode(apiService.configSwitch(key))
    }).toObservable()

    fun getFirstRechargeConfig(type: Int) = SimpleDataSource(call = {
        filterHttpCode(apiService.getFirstRechargeConfig(type))
    }).toObservable()

    fun getFirstChangeConfig(uid: Int) = SimpleDataSource(call = {
        filterHttpCode(apiService.getFirstChangeConfig(uid))
    }).toObservable()

    fun getUserGiftBag(uid: String) = SimpleDataSource(call = {
        filterHttpCode(apiService.getUserGiftBag(uid))
    }).toObservable()

    fun getMaoTaiInformation() = SimpleDataSource(call = {
        filterHttpCode(apiService.getMaoTaiInformation())
    }).toObservable()

    /**
     * Seven strings in the service's order; swapping two of them still compiles but sends each
     * under the other's field name.
     */
    fun aliPay(uid: String, payType: String, product: String, payWay: String, appId: String, channel: String, auid: String) =
        SimpleDataSource(call = {
            filterHttpCode(apiService.aliPay(uid, payType, product, payWay, appId, channel, auid))
        }).toObservable()

    fun weixPay(uid: String, payType: String, product: String, payWay: String, tradeType: String, appId: String, channel: String, auid: String) =
        SimpleDataSource(call = {
            filterHttpCode(apiService.weixPay(uid, payType, product, payWay, tradeType, appId, channel, auid))
        }).toObservable()

    /**
     * Here uid is an Int, but in getUserGiftBag and getAndroidSelfUid it is a String, as the
     * service declares them.
     */
    fun isRecharge(uid: Int) = SimpleDataSource(call = { filterHttpCode(apiService.isRecharge(uid)) }).toObservable()

    fun isMaotai(uid: Int) = SimpleDataSource(call = { filterHttpCode(apiService.isMaotai(uid)) }).toObservable()

    fun getActiveModel(uid: Int) = SimpleDataSource(call = { filterHttpCode(apiService.getActiveModel(uid)) }).toObservable()

    fun needRefreshLists() = SimpleDataSource(call = { filterHttpCode(apiService.needRefreshLists()) }).toObservable()

    fun getAndroidSelfUid(uid: String) = SimpleDataSource(call = { filterHttpCode(apiService.getAndroidSelfUid(uid)) }).toObservable()

    fun newRemoteres(modules: String) = SimpleDataSource(call = { filterHttpCode(apiService.newRemoteres(modules)) }).toObservable()

    fun getResources() = SimpleDataSource(call = { filterHttpCode(apiService.getResources()) }).toObservable()

    /**
     * uid, key and version go as form fields; the answer's data is a Switch.
     */
    fun getSwitchs(uid: Int, key: String, version: String) = SimpleDataSource(call = {
        filterHttpCode(apiService.getSwitchs(uid, key, version))
    }).toObservable()
    fun accountRelationPage(uid: String) = SimpleDataSource(call = { filterHttpCode(apiService.accountRelationPage(uid)) }).toObservable()

    fun delAccountRelation(uid: String, delUid: String) = SimpleDataSource(call = {
        filterHttpCode(apiService.delAccountRelation(uid, delUid))
    }).toObservable()

    /**
     * Only the target uid comes from the caller; the current user's uid and token are added here,
     * and the LoginModel answer is returned without being saved.
     */
    fun switchLogin(uid: String) = SimpleDataSource(call = {
        filterHttpCode(apiService.switchLogin(UserInfoManager.getUserId(), UserInfoManager.getUserToken(), uid))
    }).toObservable()
}
