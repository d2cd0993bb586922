/*
 * Retrofit interface of the app's config endpoints; each is a POST whose answer parses into a
 * CommonParseModel around its data type. Methods with form fields carry @FormUrlEncoded, which
 * Retrofit requires for @Field, while those with no fields post an empty body. Some Kotlin names
 * differ from the form names: payType is sent as pay_type. Paths start with "/", so Retrofit
 * resolves them from the root of the base URL's host, dropping any path the base URL has.
 */
package com.galmeto.base.service.config

import com.example.basebean.bean.MainConfigModel
import com.example.basebean.bean.MaoTaiGuideBean
import com.example.basebean.bean.ActiveModel
import com.example.basebean.bean.IsRechargeModel
import com.example.basebean.bean.AccountSwitchBean
import com.example.basebean.bean.LoginModel
import com.example.basebean.bean.common.CommonParseModel
import com.galmeto.base.bean.config.ShowAdConf
import io.reactivex.Observable
import com.example.basebean.bean.UpDataModel
import com.example.basebean.bean.Switch
import com.example.basebean.bean.AliPayResultBean
import com.example.basebean.bean.FirstRechargeBean
import com.example.basebean.bean.MaoTaiBagInformation
import com.example.basebean.bean.UserGiftBagBean
import com.example.basebean.bean.WxPayResultBean
import com.example.basebean.bean.config.FirstChangeConfig
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ConfigService {
    /**
     * 开屏配置: the splash-ad setting
     */
    @POST("/app/bootConfig")
    fun bootConfig(): Observable<CommonParseModel<ShowAdConf>>

    /** 版本检测: the newest version offered for the platform and app id */
    @FormUrlEncoded
    @POST("/app/getVersion")
    fun getVersion(@Field("platform") platform: String, @Field("appid") appId: String, @Field("type") type: String): Observable<CommonParseModel<UpDataModel>>

    /** A switch of the server's config by its key */
    @FormUrlEncoded
    @POST("/app/configSwitch")
    fun configSwitch(@Field("key") key: String): Observable<CommonParseModel<Boolean>>

    /** 充值配置: the recharge offer of a type (1: first recharge, 5: task) */
    @FormUrlEncoded
    @POST("/app/getFirstRechargeConfig")
    fun getFirstRechargeConfig(@Field("type") type: Int): Observable<CommonParseModel<FirstRechargeBean>>

    /**
     * Posts the uid; the data parses as FirstChangeConfig.
     */
    @FormUrlEncoded
    @POST("/app/getFirstChangeConfig")
    fun getFirstChangeConfig(@Field("uid") uid: Int): Observable<CommonParseModel<FirstChangeConfig>>

    /**
     * Here the uid is sent as text, not as a number.
     */
    @FormUrlEncoded
    @POST("/app/getUserGiftBag")
    fun getUserGiftBag(@Field("uid") uid: String): Observable<CommonParseModel<UserGiftBagBean>>

    /** 茅台礼包: the gift bag's information */
    @POST("/app/getMaoTaiInformation")
    fun getMaoTaiInformation(): Observable<CommonParseModel<MaoTaiBagInformation>>

    /** 支付宝下单: an order, as the Alipay SDK's order string */
    @FormUrlEncoded
    @POST("/app/aliPay")
    fun aliPay(
        @Field("uid") uid: String, @Field("pay_type") payType: String, @Field("product") product: String,
        @Field("pay_way") payWay: String, @Field("app_id") appId: String, @Field("channel") channel: String,
        @Field("auid") auid: String
    ): Observable<CommonParseModel<AliPayResultBean>>

    /** 微信下单: an order, as the WeChat SDK's PayReq fields */
    @FormUrlEncoded
    @POST("/app/weixPay")
    fun weixPay(
        @Field("uid") uid: String, @Field("pay_type") payType: String, @Field("product") product: String,
        @Field("pay_way") payWay: String, @Field("trade_type") tradeType: String, @Field("app_id") appId: String,
        @Field("channel") channel: String, @Field("auid") auid: String
    ): Observable<CommonParseModel<WxPayResultBean>>

    /** Whether the user has ever recharged. */
    @FormUrlEncoded
    @POST("/app/isRecharge")
    fun isRecharge(@Field("uid") uid: Int): Observable<CommonParseModel<IsRechargeModel>>

    /**
     * Posts the uid; the data parses as MaoTaiGuideBean.
     */
    @FormUrlEncoded
    @POST("/app/isMaotai")
    fun isMaotai(@Field("uid") uid: Int): Observable<CommonParseModel<MaoTaiGuideBean>>

    /**
     * Posts the uid; the data parses as ActiveModel.
     */
    @FormUrlEncoded
    @POST("/app/getActiveModel")
    fun getActiveModel(@Field("uid") uid: Int): Observable<CommonParseModel<ActiveModel>>

    /**
     * Has no fields; the data is a list of strings.
     */
    @POST("/app/needRefreshLists")
    fun needRefreshLists(): Observable<CommonParseModel<List<String>>>

    /**
     * The uid is sent as text; the data parses as MainConfigModel.SelfUid.
     */
    @FormUrlEncoded
    @POST("/app/getAndroidSelfUid")
    fun getAndroidSelfUid(@Field("uid") uid: String): Observable<CommonParseModel<MainConfigModel.SelfUid>>

    /**
     * The modules string goes as one field; the data is a list of MainConfigModel.RemoteRes.
     */
    @FormUrlEncoded
    @POST("/app/newRemoteres")
    fun newRemoteres(@Field("modules") modules: String): Observable<CommonParseModel<List<MainConfigModel.RemoteRes>>>

    /**
     * Has no fields; the data parses as MainConfigModel.Resources.
     */
    @POST("/app/getResources")
    fun getResources(): Observable<CommonParseModel<MainConfigModel.Resources>>

    /** A switch of the config for the user and app version, by its key */
    @FormUrlEncoded
    @POST("/app/getSwitchs")
    fun getSwitchs(@Field("uid") uid: Int, @Field("key") key: String, @Field("version") version: String): Observable<CommonParseModel<Switch>>

    /** The accounts linked to [uid]'s account. */
    @FormUrlEncoded
    @POST("/app/accountRelationPage")
    fun accountRelationPage(@Field("uid") uid: String): Observable<CommonParseModel<AccountSwitchBean>>

    /**
     * Posts both uids, the second under "del_uid"; the answer's data is left untyped.
     */
    @FormUrlEncoded
    @POST("/app/delAccountRelation")
    fun delAccountRelation(@Field("uid") uid: String, @Field("del_uid") delUid: String): Observable<CommonParseModel<Any>>

    /** Logs [uid] (its login [token]) in as its linked account [touid]. */
    @FormUrlEncoded
    @POST("/app/switchLogin")
    fun switchLogin(@Field("uid") uid: Int, @Field("token") token: String, @Field("touid") touid: String): Observable<CommonParseModel<LoginModel>>
}
