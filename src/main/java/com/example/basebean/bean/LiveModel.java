/*
 * One live room as parsed data, usable both as Serializable and as Parcelable. writeToParcel
 * writes isSecret as an int and then the whole object as a Gson JSON string. CREATOR reads the
 * int, parses the JSON back into a new LiveModel, and then overwrites isSecret with the int. The
 * nested Host and Lbs are Serializable, so Java serialization carries them along with the room.
 */
package com.example.basebean.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * A live room; a secret room asks for its password.
 */
public class LiveModel implements Parcelable, Serializable {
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
        // Gson writes every non-transient field, including isSecret and the nested Host and Lbs.
        // New fields therefore travel through the parcel with no change to this method.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<LiveModel> CREATOR = new Creator<LiveModel>() {
        @Override
        public LiveModel createFromParcel(Parcel in) {
            // Read first, before the JSON string, matching the write order.
            boolean secret = in.readInt() == 1;
            LiveModel model = new Gson().fromJson(in.readString(), LiveModel.class);
            // Sets isSecret from the separate int, so the int wins over whatever the JSON held.
            model.isSecret = secret;
            return model;
        }

        @Override
        public LiveModel[] newArray(int size) {
            return new LiveModel[size];
        }
    };

    /** The host of the room. */
    public static class Host implements Serializable {
        private String uid;
        private String username;
        private String avatar;

        public String getUid() {
            return uid;
        }

        public String getUsername() {
            return username;
        }

        public String getAvatar() {
            return avatar;
        }
    }

    public static class Lbs implements Serializable {
        private String address;

        public String getAddress() {
            return address;
        }
    }

    /**
     * All fields below have only getters; ints default to 0 and objects or lists to null when a
     * key is missing.
     */
    private String uid;
    private String avRoomId;
    private String title;
    private Host host;
    private Lbs lbs;
    private String accompanyDay;
    private int red_package_num;
    private String online_live;
    private boolean isGold;
    /**
     * is_push, is_on_pk and room_type are int flags or codes, not booleans.
     */
    private int is_push;
    /**
     * A list of stream address strings; it may be null when absent.
     */
    private List<String> smallSteamurl;
    private int starLevel;
    private String coverFrame;
    private int is_on_pk;
    private int room_type;
    /**
     * Kept as a String and read through getWatchCount, not a getter named after the field.
     */
    private String watch_count;
    private int order_num;

    public String getUid() {
        return uid;
    }

    public String getAvRoomId() {
        return avRoomId;
    }

    public String getTitle() {
        return title;
    }

    public Host getHost() {
        return host;
    }

    public Lbs getLbs() {
        return lbs;
    }

    public String getAccompanyDay() {
        return accompanyDay;
    }

    public int getRed_package_num() {
        return red_package_num;
    }

    public String getOnline_live() {
        return online_live;
    }

    public boolean isGold() {
        return isGold;
    }

    public int getIs_push() {
        return is_push;
    }

    public List<String> getSmallSteamurl() {
        return smallSteamurl;
    }

    public int getStarLevel() {
        return starLevel;
    }

    public String getCoverFrame() {
        return coverFrame;
    }

    public int getIs_on_pk() {
        return is_on_pk;
    }

    public int getRoom_type() {
        return room_type;
    }

    public String getWatchCount() {
        return watch_count;
    }

    public int getOrder_num() {
        return order_num;
    }
}
