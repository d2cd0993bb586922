/*
 * Declares the user endpoints as Retrofit POSTs. All but middleButtonConfig are form-encoded with
 * @Field keys, and all but followUser answer an Observable of CommonParseModel around their data.
 * UserReposity wraps each one in a SimpleDataSource. Most paths sit under /app, while the two
 * post-publishing calls go to paths of their own. Wire keys sometimes differ from parameter names,
 * as with mine_type, topic_id and is_top.
 */
package com.galmeto.base.service.user

import com.example.basebean.bean.SignList
import com.example.basebean.bean.OrganizeUserTypeBean
import com.example.basebean.bean.MiddleButtonConfigBean
import com.example.basebean.bean.LiveModel
import com.example.basebean.bean.FollowResponse
import com.example.basebean.bean.MyWalletModel
import com.example.basebean.bean.ShareMaoBean
import com.example.basebean.bean.UserHomePageModel
import com.example.basebean.bean.UserInfo
import com.example.basebean.bean.SmsModel
import com.example.basebean.bean.common.CommonParseModel
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * bindMobilePhone takes uid and type as Int, while the two change calls take them as String. All
 * three send smsid next to the code.
 */
interface UserService {
    /** Sends an SMS code to the phone. */
    @FormUrlEncoded
    @POST("/app/sendSms")
    fun sendSms(@Field("cellphone") cellphone: String, @Field("type") type: String): Observable<CommonParseModel<SmsModel>>

    /** Binds the phone to the account with the code sent to it. */
    @FormUrlEncoded
    @POST("/app/bindMobilePhone")
    fun bindMobilePhone(
        @Field("uid") uid: Int, @Field("cellphone") cellphone: String, @Field("code") code: String,
        @Field("smsid") smsid: String, @Field("type") type: Int
    ): Observable<CommonParseModel<Any>>

    /** Checks the code sent to the account's phone before a change. */
    @FormUrlEncoded
    @POST("/app/changePhoneCheck")
    fun changePhoneCheck(
        @Field("uid") uid: String, @Field("code") code: String, @Field("cellphone") cellphone: String,
        @Field("smsid") smsid: String, @Field("type") type: String
    ): Observable<CommonParseModel<Any>>

    /** Binds a new phone with the code sent to it. */
    @FormUrlEncoded
    @POST("/app/changePhoneBind")
    fun changePhoneBind(
        @Field("uid") uid: String, @Field("code") code: String, @Field("cellphone") cellphone: String,
        @Field("smsid") smsid: String, @Field("type") type: String
    ): Observable<CommonParseModel<Any>>

    /** Follows (type "follow") or unfollows the user touid; the caller checks the answer's code. */
    @FormUrlEncoded
    @POST("/app/followUser")
    fun followUser(
        @Field("uid") uid: Int, @Field("type") type: String, @Field("touid") touid: Int, @Field("rid") rid: String
    ): Observable<FollowResponse>

    /** Counts a visit of a live list (type, source). */
    @FormUrlEncoded
    @POST("/app/liveListStatistics")
    fun liveListStatistics(@Field("uid") uid: Int, @Field("type") type: String, @Field("source") source: String): Observable<CommonParseModel<Any>>

    /** The room of the host uid. */
    @FormUrlEncoded
    @POST("/app/enterlive")
    fun enterlive(@Field("uid") hostUid: Int): Observable<CommonParseModel<LiveModel>>

    @POST("/app/middleButtonConfig")
    fun middleButtonConfig(): Observable<CommonParseModel<MiddleButtonConfigBean>>

    /**
     * Answers the OrganizeUserTypeBean of the user uid.
     */
    @FormUrlEncoded
    @POST("/app/getOrganizeUserType")
    fun getOrganizeUserType(@Field("uid") uid: Int): Observable<CommonParseModel<OrganizeUserTypeBean>>

    /**
     * Answers the SignList of the user's sign-ins.
     */
    @FormUrlEncoded
    @POST("/app/signinLog")
    fun signinLog(@Field("uid") uid: Int): Observable<CommonParseModel<SignList>>

    /**
     * Answers a single LiveModel, not a list like the live lists do.
     */
    @FormUrlEncoded
    @POST("/app/fineQualityAnchor")
    fun fineQualityAnchor(@Field("uid") uid: Int): Observable<CommonParseModel<LiveModel>>

    /** Publishes a text post (mine_type 0); photos and videos go by UploadMomentHelper's multipart upload. */
    @FormUrlEncoded
    @POST("/SmallPackage/putBlindBox")
    fun publishMomentNew(
        @Field("app") app: String, @Field("uid") uid: String, @Field("content") content: String, @Field("mine_type") mineType: Int
    ): Observable<CommonParseModel<Any>>

    /** Publishes a text post with its topic, address and top flag. */
    @FormUrlEncoded
    @POST("/v5/qiyu500/pubMoment")
    fun pubMoment(
        @Field("uid") uid: String, @Field("content") content: String, @Field("topic_id") topicId: String,
        @Field("topic_name") topicName: String, @Field("address") address: String, @Field("mine_type") mineType: Int,
        @Field("is_top") isTop: Int
    ): Observable<CommonParseModel<Any>>

    /**
     * The full UserInfo of uid; userHomePage answers another user's page instead.
     */
    @FormUrlEncoded
    @POST("/app/getUserInfo")
    fun getUserInfo(@Field("uid") uid: Int): Observable<CommonParseModel<UserInfo>>

    /**
     * MyWalletModel is also the type sendOutRoomGift answers with the coins left, so both calls
     * fill the same wallet model.
     */
    @FormUrlEncoded
    @POST("/app/getMyWallet")
    fun getMyWallet(@Field("uid") uid: Int): Observable<CommonParseModel<MyWalletModel>>

    /** Status 1: online, else invisible. */
    @FormUrlEncoded
    @POST("/app/updateOnlineStatus")
    fun updateOnlineStatus(@Field("uid") uid: Int, @Field("status") status: Int): Observable<CommonParseModel<Any>>

    /** The home page of [touid] as [uid] sees it. */
    @FormUrlEncoded
    @POST("/app/userHomePage")
    fun userHomePage(@Field("uid") uid: Int, @Field("touid") touid: Int): Observable<CommonParseModel<UserHomePageModel>>

    /**
     * Links a WeChat login, sent as its token and openid, to the account uid.
     */
    @FormUrlEncoded
    @POST("/app/uidBindWeiXin")
    fun uidBindWeiXin(@Field("uid") uid: Int, @Field("token") token: String, @Field("openid") openid: String): Observable<CommonParseModel<Any>>

    /**
     * UserReposity fills this uid from UserInfoManager rather than taking it from its caller.
     */
    @FormUrlEncoded
    @POST("/app/getShareMaoInformation")
    fun getShareMaoInformation(@Field("uid") uid: Int): Observable<CommonParseModel<ShareMaoBean>>
}
