package com.galmeto.base.service.user

import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity

open class UserReposity : BaseReposity<UserService>() {
    fun followUser(uid: Int, type: String, touid: Int, rid: String) = SimpleDataSource(call = {
        apiService.followUser(uid, type, touid, rid)
    }).toObservable()
}
