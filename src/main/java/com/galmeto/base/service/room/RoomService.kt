package com.galmeto.base.service.room

import com.example.basebean.bean.IsRechargeModel
import com.example.basebean.bean.common.CommonParseModel
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface RoomService {
    /** Whether the user has ever recharged. */
    @FormUrlEncoded
    @POST("/app/isRecharge")
    fun isRecharge(@Field("uid") uid: String): Observable<CommonParseModel<IsRechargeModel>>

    /** Three hosts' avatars. */
    @FormUrlEncoded
    @POST("/app/randThreeAnchor")
    fun randThreeAnchor(@Field("uid") uid: String): Observable<CommonParseModel<List<String>>>

    /** The live rooms of uids ("u1,u2,"), the clicked uid first: the order to swipe through. */
    @FormUrlEncoded
    @POST("/app/getRoomList")
    fun getRoomList(@Field("uid") uid: String, @Field("uids") uids: String): Observable<CommonParseModel<List<String>>>
}
