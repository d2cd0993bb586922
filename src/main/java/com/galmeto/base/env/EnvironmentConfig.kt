/*
 * Holds app-wide settings as mutable fields on one object, readable from Kotlin and Java. Server
 * addresses are computed on each read from the saved host. HOST_WEB_URL appends "web" straight
 * onto HOST_URL, so the saved host needs a trailing slash to give a path. onLogin and onLogout
 * keep the saved login and its listeners in step.
 */
package com.galmeto.base.env

import android.content.Context
import com.example.basebean.bean.LoginModel
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.helper.UserStatusMonitor
import com.quararen.ut.SpUtil

/**
 * The server and SDK settings of the environment the app runs against. The server address is the
 * saved environment setting (SPConstant.Env), else the default.
 */
object EnvironmentConfig {
    private const val DEFAULT_HOST_URL = "http://localhost:8080/"

    /**
     * The getter reads SharedPreferences on every access, so a changed saved host applies from the
     * next read.
     */
    @JvmStatic
    val HOST_URL: String
        get() = SpUtil.getInstance(SPConstant.Env.spName)
            .getString(SPConstant.Env.KEY_HOST_URL) ?: DEFAULT_HOST_URL

    var AD_APPID = ""
    var SPLASH_AD = ""

    @JvmStatic
    fun init(context: Context) {
        // Until init runs, AD_APPID and SPLASH_AD keep their initial values.
        AD_APPID = "5000000"
        SPLASH_AD = "887000000"
    }

    /** The banner ad slot of the heartbeat tab. */
    var HEART_BANNER_AD = "887000002"
    var MAIN_BANNER_AD = ""

    /** Saves the login (the next start logs in with it) and tells the login's listeners. */
    @JvmStatic
    fun onLogin(model: LoginModel) {
        // The login is saved before listeners are told, so a listener reading UserInfoManager sees
        // the new login.
        UserInfoManager.saveLoginModel(model)
        UserStatusMonitor.notifyLogin(model)
    }

    /** Forgets the saved login ([type]: why the session ends) and tells the login's listeners. */
    @JvmStatic
    fun onLogout(type: Int) {
        // The login is cleared before listeners are told, so they already see no login.
        UserInfoManager.clear()
        UserStatusMonitor.notifyLoginOut()
    }

    /** The draw ad slot of the video feed. */
    var VIDEO_DRAW_AD = "887000004"

    /** The web pages' host (share landing pages). */
    val HOST_WEB_URL: String
        get() = HOST_URL + "web"
    /** The first home page of this run of the app. */
    var isFirstOpen = true
    var isOpenGoldAutumn = false

    /**
     * These are compile-time constants, unlike the fields around them, which can change at run
     * time.
     */
    const val IMSDK_BIGGROUDID = "big_group"
    const val ZHICHI_APP_KEY = ""
    const val ZHICHI_GROUP_ID = ""
    const val TX_LICENCE = ""
    const val TX_KEY = ""
    /** The host of the static resources (relative urls of the server). */
    val STATIC get() = HOST_URL
    var IS_BEAUTY_INIT = false
    /** Set when the server's privacy-policy time differs from the accepted one. */
    var privacyDialogShow = false
    var privacysc_update_time = "0"
    var isUseGiftShell = false
    var linkMicLevel = 0
    var turnplate = false

    /** The banner ad slot of the me tab. */
    var MINE_BANNER_AD = "887000003"
}
