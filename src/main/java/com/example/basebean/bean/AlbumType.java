/*
 * intValue is the numeric code for each kind: 1 for images, 2 for video.
 */
package com.example.basebean.bean;

/** The kind of a post's files, as its mine_type. */
public enum AlbumType {
    TypeImg(1), TypeVideo(2);

    public final int intValue;

    AlbumType(int intValue) {
        this.intValue = intValue;
    }
}
