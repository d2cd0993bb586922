/*
 * Every callback does nothing by default, so callers override only the ones they need.
 */
package com.quararen.lib_multi_share

import com.quararen.lib_multi_share.platform.wx.AuthUserInfo

/** Told how a third-party login ends. */
open class LoginListener {
    open fun onError(errorMsg: String) {}

    open fun onCancel() {}

    open fun onGetUserInfo(userInfo: AuthUserInfo) {}
}
