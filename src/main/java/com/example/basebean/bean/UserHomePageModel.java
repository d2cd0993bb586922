package com.example.basebean.bean;

/**
 * A user's home page as the server answers it: who, and the room while the user is live.
 */
public class UserHomePageModel {
    private int uid;
    private String nickname;
    private boolean isLive;
    private LiveModel onLiving;

    public int getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public boolean isIsLive() {
        return isLive;
    }

    public LiveModel getOnLiving() {
        return onLiving;
    }
}
