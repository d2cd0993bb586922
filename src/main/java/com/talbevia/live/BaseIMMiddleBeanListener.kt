/*
 * Logs the uid of the new login at debug level; a null login model logs uid=null.
 */
package com.talbevia.live

import com.example.basebean.UserInfoBean
import com.example.basebean.bean.LoginModel
import com.quararen.logger.LogUtil

/**
 * Told when the user's login changes.
 */
class BaseIMMiddleBeanListener : UserInfoBean.Listener {
    override fun onLoginModelChanged(loginModel: LoginModel?) {
        LogUtil.d("login changed: uid=${loginModel?.uid}")
    }
}
