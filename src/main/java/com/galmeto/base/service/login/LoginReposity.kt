/*
 * Wraps the three LoginService logins in a SimpleDataSource each: by saved uid and token, by
 * device as a visitor, or by account and password. Each answer passes through filterHttpCode and
 * comes back as an Observable.
 */
package com.galmeto.base.service.login

import com.galmeto.base.ext.filterHttpCode
import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity

open class LoginReposity : BaseReposity<LoginService>() {
    fun autoLogin(uid: String, token: String) = SimpleDataSource(call = {
        filterHttpCode(apiService.autoLogin(uid, token))
    }).toObservable()

    fun loginByVisitor(device: String) = SimpleDataSource(call = {
        filterHttpCode(apiService.loginByVisitor(device))
    }).toObservable()

    fun login(account: String, password: String) = SimpleDataSource(call = {
        filterHttpCode(apiService.login(account, password))
    }).toObservable()
}
