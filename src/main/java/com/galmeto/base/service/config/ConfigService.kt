package com.galmeto.base.service.config

import com.example.basebean.bean.common.CommonParseModel
import com.galmeto.base.bean.config.ShowAdConf
import io.reactivex.Observable
import com.example.basebean.bean.UpDataModel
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
}
