/*
 * MomentVideo, which implements this, returns null for an empty path.
 */
package com.example.basebean.bean;

import android.net.Uri;

/** An item a video list can play: its video and its cover. */
public interface PlayAble {
    Uri getPlayUrl();

    Uri getVideoCover();
}
