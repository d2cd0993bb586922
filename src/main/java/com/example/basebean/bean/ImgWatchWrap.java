/*
 * Parcelable pair of an image address and a button flag for passing a photo between components.
 * The Parcel constructor must read in the order writeToParcel writes: the string first, then the
 * flag byte.
 */
package com.example.basebean.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** A photo for the photo viewer: its image and whether the viewer shows its button. */
public class ImgWatchWrap implements Parcelable {
    private String thumbnail;
    private boolean needShowButton;

    public ImgWatchWrap() {
    }

    protected ImgWatchWrap(Parcel in) {
        thumbnail = in.readString();
        // Any nonzero byte reads as true; writeToParcel only ever writes 1 or 0.
        needShowButton = in.readByte() != 0;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public boolean isNeedShowButton() {
        return needShowButton;
    }

    public void setNeedShowButton(boolean needShowButton) {
        this.needShowButton = needShowButton;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(thumbnail);
        // The flag travels as one byte, 1 for true and 0 for false, in second position after
        // thumbnail.
        dest.writeByte((byte) (needShowButton ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImgWatchWrap> CREATOR = new Creator<ImgWatchWrap>() {
        @Override
        public ImgWatchWrap createFromParcel(Parcel in) {
            return new ImgWatchWrap(in);
        }

        @Override
        public ImgWatchWrap[] newArray(int size) {
            return new ImgWatchWrap[size];
        }
    };
}
