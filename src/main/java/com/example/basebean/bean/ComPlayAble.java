/*
 * Parcelable pair of cover and path, so a video can move between Android components. The Parcel
 * constructor reads fields in the same order writeToParcel writes them, and CREATOR rebuilds
 * instances from that stream.
 */
package com.example.basebean.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** A video for the video viewer: its cover and path. */
public class ComPlayAble implements Parcelable {
    private String cover;
    private String path;

    public ComPlayAble() {
    }

    /**
     * Must read cover and then path, matching writeToParcel; swapping the order would swap the two
     * values.
     */
    protected ComPlayAble(Parcel in) {
        cover = in.readString();
        path = in.readString();
    }

    /**
     * cover can be set here but has no getter in this class.
     */
    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cover);
        dest.writeString(path);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ComPlayAble> CREATOR = new Creator<ComPlayAble>() {
        @Override
        public ComPlayAble createFromParcel(Parcel in) {
            return new ComPlayAble(in);
        }

        @Override
        public ComPlayAble[] newArray(int size) {
            return new ComPlayAble[size];
        }
    };
}
