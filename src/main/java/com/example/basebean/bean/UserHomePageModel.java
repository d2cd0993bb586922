/*
 * A user's home page, holding identity, fans and concern counts as strings, follow state, online
 * status and the current live room. Only isMyconcern has a setter, so the follow state is the one
 * value a screen can change locally; everything else stays as it was filled.
 */
package com.example.basebean.bean;

/**
 * A user's home page as the server answers it: who, and the room while the user is live.
 */
public class UserHomePageModel {
    private int uid;
    private String nickname;
    private boolean isLive;
    private LiveModel onLiving;
    private String avatar;
    private String fans;
    private String concern;
    private boolean isMyconcern;
    private int showfollowbtn;
    private String online_status;
    /** The birthday, "yyyy-MM-dd". */
    private String age;

    public int getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * Named isIsLive because the field is already called isLive; isLive and onLiving are separate
     * fields, and nothing here keeps them consistent.
     */
    public boolean isIsLive() {
        return isLive;
    }

    public LiveModel getOnLiving() {
        return onLiving;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getFans() {
        return fans;
    }

    public String getConcern() {
        return concern;
    }

    public boolean isMyconcern() {
        return isMyconcern;
    }

    public void setMyconcern(boolean myconcern) {
        isMyconcern = myconcern;
    }

    public int getShowfollowbtn() {
        return showfollowbtn;
    }

    public String getOnline_status() {
        return online_status;
    }

    public String getAge() {
        return age;
    }
}
