package com.galmeto.base.service.config

import com.example.basebean.bean.common.CommonParseModel
import com.galmeto.base.bean.config.ShowAdConf
import io.reactivex.Observable
import retrofit2.http.POST

interface ConfigService {
    /**
     * 开屏配置: the splash-ad setting
     */
    @POST("/app/bootConfig")
    fun bootConfig(): Observable<CommonParseModel<ShowAdConf>>
}
