/*
 * Runs the splash screen's startup steps and reports two of them through LiveData: initResult when
 * setup is done, and loginResult for the automatic login. loadBootConfig reports nothing. It only
 * saves the server's boot config to shared preferences and updates EnvironmentConfig's privacy
 * fields. Both LiveData are exposed read-only through their getters.
 */
package com.talbevia.live.activity.splash

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.config.ConfigReposity
import com.galmeto.base.service.login.LoginReposity
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.json.JsonUtil
import com.quararen.logger.LogUtil
import com.quararen.ut.SpUtil

class SplashViewModel(application: Application) : BaseViewModel(application) {

    private val initResult = MutableLiveData<Boolean>()
    private val loginResult = MutableLiveData<Boolean?>()

    fun initResultLiveData(): LiveData<Boolean> = initResult

    fun loginResultLiveData(): LiveData<Boolean?> = loginResult

    /**
     * Saves the splash-ad setting of the server for the splash to read; a new privacy policy asks the main screen.
     */
    fun loadBootConfig() {
        // On success the whole config is saved as JSON under KEY_SPLASH_AD_CONF; a failure is only
        // logged and leaves any previously saved config in place.
        getRepo(ConfigReposity::class.java).bootConfig().subscribe({
            SpUtil.getInstance(SPConstant.Config.spName)
                .putString(SPConstant.Config.KEY_SPLASH_AD_CONF, JsonUtil.toJson(it))
            // Acts only when the server sends an update time. The dialog flag is set whenever that
            // time differs from the one stored under KEY_PROTOCAL, which reads as "0" when nothing
            // is stored.
            it.privacysc_update_time?.let { time ->
                EnvironmentConfig.privacysc_update_time = time
                EnvironmentConfig.privacyDialogShow =
                    time != SpUtil.getInstance(SPConstant.Protocol.spName).getString(SPConstant.Protocol.KEY_PROTOCAL, "0")
            }
        }, { LogUtil.e(it.message) })
    }

    /** The SDKs are set up. */
    fun initData() {
        initResult.value = true
    }

    /**
     * Logs in again with the saved login: true when the server accepts it.
     */
    fun autoLogin() {
        val model = UserInfoManager.getLoginModel()
        // A missing login and a login without a token both answer false at once, without any
        // request.
        if (model?.token == null) {
            loginResult.value = false
            return
        }
        getRepo(LoginReposity::class.java).autoLogin(model.uid.toString(), model.token).subscribe({
            // The login the server returns replaces the saved one before true is posted, so
            // observers of success read the new login.
            UserInfoManager.saveLoginModel(it)
            loginResult.value = true
        }, {
            LogUtil.e(it.message)
            loginResult.value = false
        })
    }
}
