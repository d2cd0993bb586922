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
}
