/*
 * Adds an avatar to the fields inherited from VideoShare.
 */
package com.example.basebean.bean;

/** The share of a post: its text and the author's avatar. */
public class MomentShare extends VideoShare {
    private String avatar;

    public String getAvatar() {
        return avatar;
    }
}
