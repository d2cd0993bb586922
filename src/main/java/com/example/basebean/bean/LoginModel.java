package com.example.basebean.bean;

/**
 * The logged-in account as the server answers a login.
 */
public class LoginModel {
    private int uid;
    private String token;
    private String nickname;
    private int is_tourist;

    public int getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getNickname() {
        return nickname;
    }

    public int getIs_tourist() {
        return is_tourist;
    }
}
