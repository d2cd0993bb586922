/*
 * Keeps the login and the profile as JSON in one SharedPreferences file. The login is also
 * mirrored in UserInfoBean: init fills it at start, and saveLoginModel and clear keep it in step.
 * The profile lives only in preferences and is parsed again on each getUserInfo call.
 */
package com.galmeto.base.helper

import com.example.basebean.UserInfoBean
import com.example.basebean.bean.LoginModel
import com.example.basebean.bean.UserInfo
import com.galmeto.base.constants.SPConstant
import com.quararen.json.JsonUtil
import com.quararen.ut.SpUtil

/**
 * The saved login of the app's user: kept in SharedPreferences and held by UserInfoBean.
 */
object UserInfoManager {

    /** Loads the saved login, if any. */
    @JvmStatic
    fun init() {
        val json = SpUtil.getInstance(SPConstant.User.spName).getString(SPConstant.User.KEY_LOGIN_MODEL)
        // With no saved JSON, the in-memory login is null.
        UserInfoBean.instance.setLoginModel(json?.let { JsonUtil.fromJson(it, LoginModel::class.java) })
    }

    @JvmStatic
    fun getLoginModel(): LoginModel? = UserInfoBean.getLoginModel()

    /** The logged-in uid, -1 without a login. */
    @JvmStatic
    fun getUserId(): Int = UserInfoBean.getUid()

    /**
     * Returns empty text without a login, never null.
     */
    @JvmStatic
    fun getUserToken(): String = getLoginModel()?.token.orEmpty()

    /** The saved profile of the logged-in user. */
    @JvmStatic
    fun getUserInfo(): UserInfo? =
        SpUtil.getInstance(SPConstant.User.spName).getString(SPConstant.User.KEY_USER_INFO)
            ?.let { JsonUtil.fromJson(it, UserInfo::class.java) }

    /**
     * Overwrites the saved profile; getUserInfo returns the new one on its next call.
     */
    @JvmStatic
    fun updateUserInfo(info: UserInfo) {
        SpUtil.getInstance(SPConstant.User.spName).putString(SPConstant.User.KEY_USER_INFO, JsonUtil.toJson(info))
    }

    @JvmStatic
    fun saveLoginModel(model: LoginModel) {
        // Written to preferences and to memory, so the next start restores the same login through
        // init.
        SpUtil.getInstance(SPConstant.User.spName).putString(SPConstant.User.KEY_LOGIN_MODEL, JsonUtil.toJson(model))
        UserInfoBean.instance.setLoginModel(model)
    }

    /** Forgets the saved login. */
    @JvmStatic
    fun clear() {
        // Both keys and the in-memory login are removed, so getUserInfo and getLoginModel both
        // return null afterwards.
        SpUtil.getInstance(SPConstant.User.spName).remove(SPConstant.User.KEY_LOGIN_MODEL)
        SpUtil.getInstance(SPConstant.User.spName).remove(SPConstant.User.KEY_USER_INFO)
        UserInfoBean.instance.setLoginModel(null)
    }
}
