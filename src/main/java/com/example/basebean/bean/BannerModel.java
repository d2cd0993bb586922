/*
 * Read-only holder of one image address; it is null when absent.
 */
package com.example.basebean.bean;

/** A banner picture. */
public class BannerModel {
    private String img;

    public String getImg() {
        return img;
    }
}
