package com.galmeto.base.service.login

import com.example.basebean.bean.LoginModel
import com.example.basebean.bean.common.CommonParseModel
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface LoginService {
    /**
     * 自动登录: the saved login, checked by the server
     */
    @FormUrlEncoded
    @POST("/app/autoLogin")
    fun autoLogin(@Field("uid") uid: String, @Field("token") token: String): Observable<CommonParseModel<LoginModel>>
}
