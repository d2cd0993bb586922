/*
 * Both logins go through login, which tells the single listener of the start, then subscribes and
 * hands it the model or the error. The listener must be set before a login, or every result is
 * dropped. Config switches skip the listener: their values go to the caller's LifeCircleCall, and
 * their errors are only logged.
 */
package com.galmeto.biz.login

import android.app.Application
import com.example.basebean.bean.LoginModel
import com.galmeto.base.LifeCircleCall
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.service.config.ConfigReposity
import com.galmeto.base.service.login.LoginReposity
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.logger.LogUtil
import com.quararen.ut.SpUtil
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

/**
 * The login screens' requests: the server's config switches, visitor login and account login.
 */
class LoginViewModel(application: Application) : BaseViewModel(application) {

    /** Told of a login's start, its login model or its error. */
    interface LoginResultListener {
        fun onLoginStart()
        fun onLoginSuccess(loginData: LoginModel)
        fun onLoginError(e: Throwable)
    }

    private var listener: LoginResultListener? = null
    private var request: Disposable? = null

    fun setLoginResultListener(listener: LoginResultListener) {
        this.listener = listener
    }

    fun getConfigSwitch(key: String, call: LifeCircleCall<Boolean>) {
        getRepo(ConfigReposity::class.java).configSwitch(key).subscribe({ call.onNext(it) }, { LogUtil.e(it.message) })
    }

    /** Logs in as the tourist user of this device (the id the splash saved). */
    fun loginByVisitor() {
        // A device id never saved reads as null and becomes an empty string through orEmpty before
        // it is sent.
        val device = SpUtil.getInstance(SPConstant.Config.spName).getString(SPConstant.Config.UUID).orEmpty()
        login(getRepo(LoginReposity::class.java).loginByVisitor(device))
    }

    /** [loginType] only tells the caller what to do after the login. */
    fun loginByAccount(userId: String, pwd: String, loginType: Int) {
        login(getRepo(LoginReposity::class.java).login(userId, pwd))
    }

    private fun login(call: Observable<LoginModel>) {
        // Fires before subscribing, so the listener hears of the start before any success or
        // error, even from an Observable that emits at once.
        listener?.onLoginStart()
        // Each login overwrites the stored subscription, so reset and onCleared dispose only the
        // latest one.
        request = call.subscribe({ listener?.onLoginSuccess(it) }, { listener?.onLoginError(it) })
    }

    /** Drops the login in progress. */
    fun reset() {
        request?.dispose()
    }

    override fun onCleared() = reset()
}
