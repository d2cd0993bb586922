// Stand-in for the app's IM module (com.galmeto.im): logs the saved login into the IM stand-in
// (com.im.libim) at the app's server and tells the registered callbacks.
package com.galmeto.im

import android.content.Context
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.im.libim.IMManagerUser
import com.im.libim.iminterface.IMTIMCallBack
import java.util.concurrent.CopyOnWriteArraySet

class IMManager private constructor() {
    private val callbacks = CopyOnWriteArraySet<IMTIMCallBack>()

    fun registerLoginCallback(callback: IMTIMCallBack, register: Boolean) {
        if (register) callbacks.add(callback) else callbacks.remove(callback)
    }

    fun login(context: Context) {
        IMManagerUser.login(EnvironmentConfig.HOST_URL, UserInfoManager.getUserId().toString(), UserInfoManager.getUserToken(),
            { callbacks.forEach { it.onSuccess() } }, { code, desc -> callbacks.forEach { it.onError(code, desc) } })
    }

    companion object {
        private val instance = IMManager()

        @JvmStatic
        fun getInstance() = instance

        /** The stand-in has no groups: there is nothing to join. */
        @JvmStatic
        fun joinGroup(groupId: String) {}
    }
}
