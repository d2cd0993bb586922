/*
 * Wraps every UserService request in a SimpleDataSource and returns it as an Observable, keeping
 * the service's argument order and types. Almost every call lambda passes its answer through
 * filterHttpCode. followUser alone hands on the raw FollowResponse, which is not a
 * CommonParseModel. getShareMaoInformation alone fills in its own uid.
 */
package com.galmeto.base.service.user

import com.galmeto.base.ext.filterHttpCode
import com.galmeto.base.helper.UserInfoManager
import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity

open class UserReposity : BaseReposity<UserService>() {
    /**
     * The code this sends to the phone is what the code argument of bindMobilePhone,
     * changePhoneCheck and changePhoneBind carries back.
     */
    fun sendSms(cellphone: String, type: String) = SimpleDataSource(call = {
        filterHttpCode(apiService.sendSms(cellphone, type))
    }).toObservable()

    fun bindMobilePhone(uid: Int, cellphone: String, code: String, smsid: String, type: Int) = SimpleDataSource(call = {
        filterHttpCode(apiService.bindMobilePhone(uid, cellphone, code, smsid, type))
    }).toObservable()

    /**
     * changePhoneCheck checks the current phone's code before changePhoneBind binds the new one.
     * Both keep uid and type as Strings.
     */
    fun changePhoneCheck(uid: String, code: String, cellphone: String, smsid: String, type: String) = SimpleDataSource(call = {
        filterHttpCode(apiService.changePhoneCheck(uid, code, cellphone, smsid, type))
    }).toObservable()

    fun changePhoneBind(uid: String, code: String, cellphone: String, smsid: String, type: String) = SimpleDataSource(call = {
        filterHttpCode(apiService.changePhoneBind(uid, code, cellphone, smsid, type))
    }).toObservable()

    /**
     * No filterHttpCode here: the FollowResponse passes on as the service emits it, and the caller
     * checks its code.
     */
    fun followUser(uid: Int, type: String, touid: Int, rid: String) = SimpleDataSource(call = {
        apiService.followUser(uid, type, touid, rid)
    }).toObservable()

    fun liveListStatistics(uid: Int, type: String, source: String) = SimpleDataSource(call = {
        filterHttpCode(apiService.liveListStatistics(uid, type, source))
    }).toObservable()

    fun enterlive(hostUid: Int) = SimpleDataSource(call = { filterHttpCode(apiService.enterlive(hostUid)) }).toObservable()

    fun middleButtonConfig() = SimpleDataSource(call = { filterHttpCode(apiService.middleButtonConfig()) }).toObservable()

    fun getOrganizeUserType(uid: Int) = SimpleDataSource(call = { filterHttpCode(apiService.getOrganizeUserType(uid)) }).toObservable()

    fun signinLog(uid: Int) = SimpleDataSource(call = { filterHttpCode(apiService.signinLog(uid)) }).toObservable()

    fun fineQualityAnchor(uid: Int) = SimpleDataSource(call = { filterHttpCode(apiService.fineQualityAnchor(uid)) }).toObservable()

    /**
     * publishMomentNew and pubMoment post to different paths. Only pubMoment carries the topic,
     * the address and the top flag.
     */
    fun publishMomentNew(app: String, uid: String, content: String, mineType: Int) = SimpleDataSource(call = {
        filterHttpCode(apiService.publishMomentNew(app, uid, content, mineType))
    }).toObservable()

    fun pubMoment(uid: String, content: String, topicId: String, topicName: String, address: String, mineType: Int, isTop: Int) =
        SimpleDataSource(call = {
            filterHttpCode(apiService.pubMoment(uid, content, topicId, topicName, address, mineType, isTop))
        }).toObservable()

    fun getUserInfo(uid: Int) = SimpleDataSource(call = { filterHttpCode(apiService.getUserInfo(uid)) }).toObservable()

    fun getMyWallet(uid: Int) = SimpleDataSource(call = { filterHttpCode(apiService.getMyWallet(uid)) }).toObservable()

    fun updateOnlineStatus(uid: Int, status: Int) = SimpleDataSource(call = {
        filterHttpCode(apiService.updateOnlineStatus(uid, status))
    }).toObservable()

    fun userHomePage(uid: Int, touid: Int) = SimpleDataSource(call = { filterHttpCode(apiService.userHomePage(uid, touid)) }).toObservable()

    fun uidBindWeiXin(uid: Int, token: String, openid: String) = SimpleDataSource(call = {
        filterHttpCode(apiService.uidBindWeiXin(uid, token, openid))
    }).toObservable()

    /**
     * The uid is read from UserInfoManager when SimpleDataSource runs the lambda, not when this
     * method is called.
     */
    fun getShareMaoInformation() = SimpleDataSource(call = {
        filterHttpCode(apiService.getShareMaoInformation(UserInfoManager.getUserId()))
    }).toObservable()
}
