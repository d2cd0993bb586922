package com.example.basebean.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/** A post of the moments feed. */
public class MomentModel implements Parcelable {
    private String authid;
    private String uid;
    private String nickname;
    private String avatar;
    private String content;
    private List<String> pic_path;
    private boolean isFreeLook;

    public MomentModel() {
    }

    protected MomentModel(Parcel in) {
        authid = in.readString();
        uid = in.readString();
        nickname = in.readString();
        avatar = in.readString();
        content = in.readString();
        pic_path = in.createStringArrayList();
        isFreeLook = in.readByte() != 0;
    }

    public static final Creator<MomentModel> CREATOR = new Creator<MomentModel>() {
        @Override
        public MomentModel createFromParcel(Parcel in) {
            return new MomentModel(in);
        }

        @Override
        public MomentModel[] newArray(int size) {
            return new MomentModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(authid);
        dest.writeString(uid);
        dest.writeString(nickname);
        dest.writeString(avatar);
        dest.writeString(content);
        dest.writeStringList(pic_path);
        dest.writeByte((byte) (isFreeLook ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAuthid() { return authid; }
    public String getUid() { return uid; }
    public String getNickname() { return nickname; }
    public String getAvatar() { return avatar; }
    public String getContent() { return content; }
    public List<String> getPic_path() { return pic_path; }
    public boolean isFreeLook() { return isFreeLook; }
}
