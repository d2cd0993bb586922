/*
 * Holds an activity popup's image and target link; being Serializable, it can be passed whole in
 * an Intent or Bundle.
 */
package com.example.basebean.bean;

import java.io.Serializable;

/** An activity popup: its picture and its page. */
public class ActiveModel implements Serializable {
    private String url;
    private String img;

    public String getUrl() {
        return url;
    }

    public String getImg() {
        return img;
    }
}
