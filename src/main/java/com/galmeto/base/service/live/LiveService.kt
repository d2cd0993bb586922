package com.galmeto.base.service.live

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
}
