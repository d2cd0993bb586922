package com.galmeto.base.service.room

import com.galmeto.base.ext.filterHttpCode
import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity

open class RoomReposity : BaseReposity<RoomService>() {
    fun isRecharge(uid: String) = SimpleDataSource(call = {
        filterHttpCode(apiService.isRecharge(uid))
    }).toObservable()
}
