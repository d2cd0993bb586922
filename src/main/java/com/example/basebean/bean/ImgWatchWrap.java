package com.example.basebean.bean;

import java.io.Serializable;

/** A picture for the photo viewer. */
public class ImgWatchWrap implements Serializable {
    private String thumbnail;

    public String getThumbnail() { return thumbnail; }
    public void setThumbnail(String thumbnail) { this.thumbnail = thumbnail; }
}
