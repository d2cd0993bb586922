/*
 * A post as parsed data that can be passed between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order, because
 * a Parcel has no field names. A new field has to be added at the same position in both. Booleans
 * travel as single bytes. Only the like state, like count, comment count, gift count and follow
 * state have setters; everything else stays as parsed.
 */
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
    /**
     * Starts as an empty string rather than null; MomentVideo.getPlayUrl treats an empty or null
     * path alike as no video.
     */
    private String video_path = "";
    private boolean is_like;
    private String init_time;
    private String address;
    private int view_num;
    private int like_num;
    private int share_num;
    private int comment_num;
    private int gift_num;
    private boolean isfollow;

    public MomentModel() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: five strings, the picture list, a flag
     * byte, the video path, a flag byte, two strings, five ints and a final flag byte.
     */
    protected MomentModel(Parcel in) {
        authid = in.readString();
        uid = in.readString();
        nickname = in.readString();
        avatar = in.readString();
        content = in.readString();
        // Pairs with writeStringList; a list written as null is read back as null.
        pic_path = in.createStringArrayList();
        // Any nonzero byte reads as true; the writer only sends 1 or 0.
        isFreeLook = in.readByte() != 0;
        video_path = in.readString();
        is_like = in.readByte() != 0;
        init_time = in.readString();
        address = in.readString();
        // The five counts come back in the order view, like, share, comment, gift, the same order
        // the writer uses.
        view_num = in.readInt();
        like_num = in.readInt();
        share_num = in.readInt();
        comment_num = in.readInt();
        gift_num = in.readInt();
        isfollow = in.readByte() != 0;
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
        // Must stay at this position, after content and before the isFreeLook byte, to match the
        // constructor.
        dest.writeStringList(pic_path);
        dest.writeByte((byte) (isFreeLook ? 1 : 0));
        dest.writeString(video_path);
        dest.writeByte((byte) (is_like ? 1 : 0));
        dest.writeString(init_time);
        dest.writeString(address);
        dest.writeInt(view_num);
        dest.writeInt(like_num);
        dest.writeInt(share_num);
        dest.writeInt(comment_num);
        dest.writeInt(gift_num);
        // Written last, and the constructor reads isfollow last too.
        dest.writeByte((byte) (isfollow ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAuthid() {
        return authid;
    }

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public List<String> getPic_path() {
        return pic_path;
    }

    public boolean isFreeLook() {
        return isFreeLook;
    }

    public String getVideo_path() {
        return video_path;
    }

    public boolean isIs_like() {
        return is_like;
    }

    /**
     * Changes only this object; nothing here sends the change anywhere.
     */
    public void setIs_like(boolean is_like) {
        this.is_like = is_like;
    }

    public String getInit_time() {
        return init_time;
    }

    public String getAddress() {
        return address;
    }

    public int getView_num() {
        return view_num;
    }

    public int getLike_num() {
        return like_num;
    }

    /**
     * Typically set together with setIs_like from a MomontLike answer, which carries both values.
     */
    public void setLike_num(int like_num) {
        this.like_num = like_num;
    }

    public int getShare_num() {
        return share_num;
    }

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public int getGift_num() {
        return gift_num;
    }

    public void setGift_num(int gift_num) {
        this.gift_num = gift_num;
    }

    public boolean isIsfollow() {
        return isfollow;
    }

    public void setIsfollow(boolean isfollow) {
        this.isfollow = isfollow;
    }
}
