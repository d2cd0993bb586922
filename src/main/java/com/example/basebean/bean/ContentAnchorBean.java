/*
 * Read-only data for one host entry: the id, nickname and avatar, with dcsign holding the letter
 * text. Every field is null until populated.
 */
package com.example.basebean.bean;

/**
 * A host of the heartbeat letters and the letter (dcsign) the host wrote.
 */
public class ContentAnchorBean {
    private String auid;
    private String nickname;
    private String avatar;
    private String dcsign;

    public String getAuid() {
        return auid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getDcsign() {
        return dcsign;
    }
}
