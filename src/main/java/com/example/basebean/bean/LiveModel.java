package com.example.basebean.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A live room; a secret room asks for its password.
 */
public class LiveModel implements Parcelable {
    private boolean isSecret;

    public boolean isSecret() {
        return isSecret;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(isSecret ? 1 : 0);
    }

    public static final Creator<LiveModel> CREATOR = new Creator<LiveModel>() {
        @Override
        public LiveModel createFromParcel(Parcel in) {
            LiveModel model = new LiveModel();
            model.isSecret = in.readInt() == 1;
            return model;
        }

        @Override
        public LiveModel[] newArray(int size) {
            return new LiveModel[size];
        }
    };
}
