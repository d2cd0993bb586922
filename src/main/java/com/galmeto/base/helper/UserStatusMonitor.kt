/*
 * Keeps login listeners in registration order and tells them of logins and logouts;
 * EnvironmentConfig.onLogin and onLogout call it.
 */
package com.galmeto.base.helper

import com.example.basebean.bean.LoginModel

/** The listeners of the user's login state. */
object UserStatusMonitor {
    /**
     * A LinkedHashSet, so a listener registered twice is told once, in the order of its first
     * registration.
     */
    private val listeners = LinkedHashSet<UserStatusListener>()

    interface UserStatusListener {
        fun onSwitch(loginData: LoginModel)
        fun onLogin(loginModel: LoginModel)
        fun onLoginOut()
    }

    /** Adds ([add] true) or removes the listener. */
    @JvmStatic
    fun register(listener: UserStatusListener, add: Boolean) {
        if (add) listeners.add(listener) else listeners.remove(listener)
    }

    /** Tells the listeners of a login. */
    @JvmStatic
    fun notifyLogin(loginModel: LoginModel) {
        // Iterates over a copy, so a listener may unregister itself during the call.
        listeners.toList().forEach { it.onLogin(loginModel) }
    }

    /** Tells the listeners that the login ended. */
    @JvmStatic
    fun notifyLoginOut() {
        listeners.toList().forEach { it.onLoginOut() }
    }
}
