/*
 * A user's profile, holding identity, contact, counters, role flags, VIP level, medals and auth
 * status. uid, nickname, avatar, is_tourist, cellphone, the WeChat binding flag and online_status
 * have setters and can be updated in place; every other field is read-only. The nested Medal and
 * Vip classes each hold one string.
 */
package com.example.basebean.bean;

import java.util.List;

/**
 * A user's profile as the server answers it.
 */
public class UserInfo {
    /**
     * The uid is a String here, while SearchModel and UserHomePageModel keep an int uid, so
     * convert one side before comparing.
     */
    private String uid;
    private String nickname;
    private String avatar;
    private String sign;
    private int is_tourist;
    private String cellphone;
    private boolean isUidBindWeiXin;
    private String fans;
    private String concern;
    private String online_status;
    /**
     * A fresh instance already holds a Medal, so getMedals does not start out null.
     */
    private Medal medals = new Medal();
    /**
     * Unlike medals, this list has no initializer and no setter, so it starts null and callers
     * must check it before iterating.
     */
    private List<Medal> medalsList;
    private int isShowShop;
    private boolean isFamLeader;
    private boolean isOrgLeader;
    private boolean is_signer;
    private boolean isMember;
    private boolean isGetHonorCoin;
    /**
     * Has no initializer, unlike medals, so getVip returns null until the field is filled.
     */
    private Vip vip;
    private String inviteUrl;
    private int authStatus;

    /** A medal the user wears (img: its picture). */
    public static class Medal {
        /**
         * Initialized rather than left null, so getImg on a fresh Medal never returns null.
         */
        private String img = "";

        public String getImg() {
            return img;
        }
    }

    public static class Vip {
        private String level;

        public String getLevel() {
            return level;
        }
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSign() {
        return sign;
    }

    public int getIs_tourist() {
        return is_tourist;
    }

    public void setIs_tourist(int is_tourist) {
        this.is_tourist = is_tourist;
    }

    public String getCellphone() {
        return cellphone;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public boolean isUidBindWeiXin() {
        return isUidBindWeiXin;
    }

    public void setUidBindWeiXin(boolean uidBindWeiXin) {
        isUidBindWeiXin = uidBindWeiXin;
    }

    public String getFans() {
        return fans;
    }

    public String getConcern() {
        return concern;
    }

    public String getOnline_status() {
        return online_status;
    }

    public void setOnline_status(String online_status) {
        this.online_status = online_status;
    }

    public Medal getMedals() {
        return medals;
    }

    public List<Medal> getMedalsList() {
        return medalsList;
    }

    public int getIsShowShop() {
        return isShowShop;
    }

    public boolean isFamLeader() {
        return isFamLeader;
    }

    public boolean isOrgLeader() {
        return isOrgLeader;
    }

    public boolean isIs_signer() {
        return is_signer;
    }

    public boolean isMember() {
        return isMember;
    }

    public boolean isGetHonorCoin() {
        return isGetHonorCoin;
    }

    public Vip getVip() {
        return vip;
    }

    public String getInviteUrl() {
        return inviteUrl;
    }

    public int getAuthStatus() {
        return authStatus;
    }

    /**
     * Declared after the getters but is an ordinary field like the others, with only a getter.
     */
    private boolean isManager;

    public boolean isManager() {
        return isManager;
    }
}
