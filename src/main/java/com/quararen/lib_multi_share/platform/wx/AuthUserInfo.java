/*
 * Exposes token and openid through getters only. No setter or constructor in this class assigns
 * them.
 */
package com.quararen.lib_multi_share.platform.wx;

/** What a WeChat authorization gives: the access token and the user's openid. */
public class AuthUserInfo {
    private String token;
    private String openid;

    public String getToken() {
        return token;
    }

    public String getOpenid() {
        return openid;
    }
}
