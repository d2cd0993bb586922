/*
 * Read-only answer to a post's upload.
 */
package com.example.basebean.bean;

import com.google.gson.annotations.SerializedName;

/** The server's answer to a post's upload: code 200 is OK, else the message says why. */
public class MomentUploadBean {
    private int code;
    /**
     * Gson accepts either the JSON key message or msg for this field.
     */
    @SerializedName(value = "message", alternate = "msg")
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
