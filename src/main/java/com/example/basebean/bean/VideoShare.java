/*
 * Holds a share's title and description strings, each with only a getter.
 */
package com.example.basebean.bean;

/** The text of a share. */
public class VideoShare {
    private String title;
    private String desc;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }
}
