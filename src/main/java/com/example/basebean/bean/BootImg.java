/*
 * Holds the splash image and the link paired with it; both are read-only.
 */
package com.example.basebean.bean;

/**
 * The image the splash shows.
 */
public class BootImg {
    private String img;
    private String url;

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }
}
