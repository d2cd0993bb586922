/*
 * Holds one user entry with a uid, a nickname and a follow flag. Only the follow flag has a
 * setter, so it is the one value callers can change.
 */
package com.example.basebean.bean;

/** A user (host) of the search screen's lists. */
public class SearchModel {
    private int uid;
    private String nickname;
    private boolean follow;

    public int getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }
}
