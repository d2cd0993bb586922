/*
 * A moment post that is also PlayAble. It converts the inherited video path and its own cover path
 * to Uri, returning null for empty or null strings instead of parsing them.
 */
package com.example.basebean.bean;

import android.net.Uri;
import android.text.TextUtils;

/** A short video of the video feed; an ad slot holds only adView. */
public class MomentVideo extends MomentModel implements PlayAble {
    /**
     * This subclass inherits MomentModel's parceling and CREATOR, which write and rebuild none of
     * id, cover_path, on_live or adView.
     */
    private String id;
    private String cover_path;
    private boolean on_live;
    private Object adView;

    public String getId() {
        return id;
    }

    public boolean isOn_live() {
        return on_live;
    }

    public Object getAdView() {
        return adView;
    }

    public void setAdView(Object adView) {
        this.adView = adView;
    }

    @Override
    public Uri getPlayUrl() {
        // Example: a video_path of "" gives null, so callers must check before playing.
        return TextUtils.isEmpty(getVideo_path()) ? null : Uri.parse(getVideo_path());
    }

    @Override
    public Uri getVideoCover() {
        return TextUtils.isEmpty(cover_path) ? null : Uri.parse(cover_path);
    }
}
