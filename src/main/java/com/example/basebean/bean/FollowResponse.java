/*
 * Read-only answer to a follow request.
 */
package com.example.basebean.bean;

import com.google.gson.annotations.SerializedName;

/** The server's answer to a follow: its code and message, data true once followed, yaMedals when a medal is won. */
public class FollowResponse {
    private int code;
    /**
     * Gson fills message from the JSON key msg, not from a key named message.
     */
    @SerializedName("msg")
    private String message;
    /**
     * Primitive booleans stay false when the key is missing, so a missing data value reads as not
     * followed.
     */
    private boolean data;
    private boolean yaMedals;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public boolean isData() {
        return data;
    }

    public boolean isYaMedals() {
        return yaMedals;
    }
}
