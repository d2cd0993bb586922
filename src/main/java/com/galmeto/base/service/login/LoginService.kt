/*
 * Declares the three form-encoded login POSTs. All three answer a CommonParseModel of LoginModel,
 * so every way in parses into the same login model.
 */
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

    /** 游客登录: the tourist user of this device */
    @FormUrlEncoded
    @POST("/app/loginByVisitor")
    fun loginByVisitor(@Field("device") device: String): Observable<CommonParseModel<LoginModel>>

    /** 账号登录 */
    @FormUrlEncoded
    @POST("/app/login")
    fun login(@Field("account") account: String, @Field("password") password: String): Observable<CommonParseModel<LoginModel>>
}
