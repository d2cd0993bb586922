package com.example.basebean.bean;

import android.net.Uri;
import android.text.TextUtils;

/** A short video of the video feed; an ad slot holds only adView. */
public class MomentVideo implements PlayAble {
    private String id;
    private int authid;
    private String uid;
    private String nickname;
    private String avatar;
    private String content;
    private String video_path;
    private String cover_path;
    private boolean on_live;
    private boolean is_like;
    private int like_num;
    private int comment_num;
    private int share_num;
    private int gift_num;
    private Object adView;

    public String getId() { return id; }
    public int getAuthid() { return authid; }
    public String getUid() { return uid; }
    public String getNickname() { return nickname; }
    public String getAvatar() { return avatar; }
    public String getContent() { return content; }
    public String getVideo_path() { return video_path; }
    public boolean isOn_live() { return on_live; }
    public boolean isIs_like() { return is_like; }
    public void setIs_like(boolean is_like) { this.is_like = is_like; }
    public int getLike_num() { return like_num; }
    public void setLike_num(int like_num) { this.like_num = like_num; }
    public int getComment_num() { return comment_num; }
    public void setComment_num(int comment_num) { this.comment_num = comment_num; }
    public int getShare_num() { return share_num; }
    public void setShare_num(int share_num) { this.share_num = share_num; }
    public int getGift_num() { return gift_num; }
    public void setGift_num(int gift_num) { this.gift_num = gift_num; }
    public Object getAdView() { return adView; }
    public void setAdView(Object adView) { this.adView = adView; }

    @Override
    public Uri getPlayUrl() { return TextUtils.isEmpty(video_path) ? null : Uri.parse(video_path); }

    @Override
    public Uri getVideoCover() { return TextUtils.isEmpty(cover_path) ? null : Uri.parse(cover_path); }
}
