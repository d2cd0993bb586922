/*
 * Mutable holder for a picked file's path and a video flag.
 */
package com.example.basebean.bean;

/** A picked photo or video of a post being written. */
public class PublishPicBean {
    private String picPath;
    /**
     * A boxed Boolean, so it is null until setVideo is called, and unboxing that null throws a
     * NullPointerException.
     */
    private Boolean isVideo;

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public Boolean isVideo() {
        return isVideo;
    }

    public void setVideo(Boolean video) {
        isVideo = video;
    }
}
