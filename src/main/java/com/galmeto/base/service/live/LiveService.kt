package com.galmeto.base.service.live

import com.example.basebean.bean.EntenModel
import com.example.basebean.bean.HomeConfigBean
import com.example.basebean.bean.HomeHeaderBean
import com.example.basebean.bean.LiveModel
import com.example.basebean.bean.ContentAnchorBean
import com.example.basebean.bean.SpIsFreeBean
import com.example.basebean.bean.common.CommonParseModel
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface LiveService {
    /** The free uses left of a paid feature (key). */
    @FormUrlEncoded
    @POST("/app/readerManhuaIsFree")
    fun readerManhuaIsFree(@Field("app") app: String, @Field("uid") uid: String, @Field("key") key: String): Observable<CommonParseModel<SpIsFreeBean>>

    /** Spends one use of the feature: a free one, else coins. */
    @FormUrlEncoded
    @POST("/app/capitalUpdate")
    fun capitalUpdate(@Field("app") app: String, @Field("uid") uid: String, @Field("key") key: String): Observable<CommonParseModel<Any>>

    /** The host of the user's next heartbeat letter. */
    @FormUrlEncoded
    @POST("/app/getDynamicContentAnchor")
    fun getDynamicContentAnchor(@Field("uid") uid: String): Observable<CommonParseModel<ContentAnchorBean>>

    /** A page of rooms of a list (source: rm hot, gz followed, zx newest, jy make-friends). */
    @FormUrlEncoded
    @POST("/app/liveList")
    fun liveList(@Field("uid") uid: Int, @Field("source") source: String, @Field("page") page: Int): Observable<CommonParseModel<List<LiveModel>>>

    @FormUrlEncoded
    @POST("/app/topAnchor")
    fun topAnchor(@Field("uid") uid: Int): Observable<CommonParseModel<List<LiveModel>>>

    @FormUrlEncoded
    @POST("/app/homeHeader")
    fun homeHeader(@Field("uid") uid: Int): Observable<CommonParseModel<HomeHeaderBean>>

    @FormUrlEncoded
    @POST("/app/homeConfig")
    fun homeConfig(@Field("uid") uid: Int): Observable<CommonParseModel<HomeConfigBean>>

    @FormUrlEncoded
    @POST("/app/unlockGoldAnchor")
    fun unlockGoldAnchor(@Field("uid") uid: Int, @Field("index") index: Int): Observable<CommonParseModel<Any>>

    /** Enters the host's room: the stream to play. */
    @FormUrlEncoded
    @POST("/app/getEntenModel")
    fun getEntenModel(
        @Field("hostuid") hostUid: Int, @Field("avRoomId") avRoomId: String?, @Field("pwd") pwd: String,
        @Field("uid") uid: Int, @Field("order_num") orderNum: String, @Field("type") type: String
    ): Observable<CommonParseModel<EntenModel>>
}
