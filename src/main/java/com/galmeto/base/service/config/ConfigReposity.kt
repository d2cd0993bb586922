package com.galmeto.base.service.config

import com.galmeto.base.ext.filterHttpCode
import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity

open class ConfigReposity : BaseReposity<ConfigService>() {
    fun bootConfig() = SimpleDataSource(call = {
        filterHttpCode(apiService.bootConfig())
    }).toObservable()

    fun getVersion(platform: String, appId: String, type: String) = SimpleDataSource(call = {
        filterHttpCode(apiService.getVersion(platform, appId, type))
    }).toObservable()

    fun configSwitch(key: String) = SimpleDataSource(call = {
        filterHttpCode(apiService.configSwitch(key))
    }).toObservable()
}
