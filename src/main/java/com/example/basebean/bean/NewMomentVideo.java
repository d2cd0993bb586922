/*
 * Holds the data for one moment video: media paths, author details, counts and flags. It
 * implements Parcelable so it can be passed between Android components, and PlayAble, whose URIs
 * are built from path and cover_path. Only the sixteen fields written in writeToParcel survive a
 * parcel round trip. The medals field and adView are not written, so they come back null.
 */
package com.example.basebean.bean;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 动态视频
 */

public class NewMomentVideo implements Parcelable, PlayAble {

 private String path;  //视频路径
 private String cover_path; //视频封面
 private String app;
 private boolean is_star;
 private boolean is_follow;
 private String avatar;
 private int authid;
 private String id;
 private String uid;
 private int share_num;  //分享量
 private int like_num;  //点赞量
 private int gift_num;  //感谢量
 private String comment_num; //评论量
 private String nickname; //用户昵称
 private String content; //动态内容
 private boolean on_live;

 private UinfoModel.MedalsBean medals;

 public UinfoModel.MedalsBean getMedals() {
  return medals;
 }

 public void setMedals(UinfoModel.MedalsBean medals) {
  this.medals = medals;
 }

 public static class MedalsBean {
  private String medals;
  private String img;
  private String onimg;

  public String getMedals() {
   return medals;
  }

  public void setMedals(String medals) {
   this.medals = medals;
  }

  public String getImg() {
   return img;
  }

  public void setImg(String img) {
   this.img = img;
  }

  public String getOnimg() {
   return onimg;
  }

  public void setOnimg(String onimg) {
   this.onimg = onimg;
  }
 }

 public NewMomentVideo(){}

 /**
  * Reads fields in exactly the order writeToParcel writes them. Any field added, removed or
  * reordered must change both methods together, or later values are read into the wrong fields.
  */
 protected NewMomentVideo(Parcel in) {
  id = in.readString();
  uid = in.readString();
  path = in.readString();
  cover_path = in.readString();
  app = in.readString();
  // Booleans travel as single bytes, and any nonzero byte reads back as true.
  is_star = in.readByte() != 0;
  share_num = in.readInt();
  like_num = in.readInt();
  gift_num = in.readInt();
  is_follow = in.readByte() != 0;
  avatar = in.readString();
  authid = in.readInt();
  on_live = in.readByte() != 0;
  comment_num = in.readString();
  nickname = in.readString();
  content = in.readString();
 }

 /**
  * Declared with the raw Creator type, so createFromParcel and newArray return Object. They
  * delegate to the typed helpers below, which build the real NewMomentVideo instances and arrays.
  */
 public static final Creator<NewMomentVideo> CREATOR = new Creator() {
  @Override
  public Object createFromParcel(Parcel in) {
   return createVideo(in);
  }
  @Override
  public Object[] newArray(int size) {
   return createVideoArray(size);
  }

  public NewMomentVideo createVideo(Parcel in) {
   return new NewMomentVideo(in);
  }

  public NewMomentVideo[] createVideoArray(int size) {
   return new NewMomentVideo[size];
  }
 };

 @Override
 public int describeContents() {
  // Returns 0 because none of the written fields is a file descriptor.
  return 0;
 }

 @Override
 public void writeToParcel(Parcel parcel, int flags) {
  parcel.writeString(id);
  parcel.writeString(uid);
  parcel.writeString(path);
  parcel.writeString(cover_path);
  parcel.writeString(app);
  parcel.writeByte((byte) (is_star ? 1 : 0));
  parcel.writeInt(share_num);
  parcel.writeInt(like_num);
  parcel.writeInt(gift_num);
  parcel.writeByte((byte) (is_follow ? 1 : 0));
  parcel.writeString(avatar);
  parcel.writeInt(authid);
  parcel.writeByte((byte) (on_live ? 1 : 0));
  parcel.writeString(comment_num);
  parcel.writeString(nickname);
  parcel.writeString(content);
 }

 public boolean isOn_live() {
  return on_live;
 }

 public void setOn_live(boolean on_live) {
  this.on_live = on_live;
 }

 public String getId() {
  return id;
 }

 public void setId(String id) {
  this.id = id;
 }

 public String getUid() {
  return uid;
 }

 public void setUid(String uid) {
  this.uid = uid;
 }

 public String getPath() {
  return path;
 }

 public void setPath(String path) {
  this.path = path;
 }

 public String getCover_path() {
  return cover_path;
 }

 public void setCover_path(String cover_path) {
  this.cover_path = cover_path;
 }

 public String getApp() {
  return app;
 }

 public void setApp(String app) {
  this.app = app;
 }

 public boolean isIs_star() {
  return is_star;
 }

 public void setIs_star(boolean is_star) {
  this.is_star = is_star;
 }

 public int getShare_num() {
  return share_num;
 }

 public void setShare_num(int share_num) {
  this.share_num = share_num;
 }

 public int getLike_num() {
  return like_num;
 }

 public void setLike_num(int like_num) {
  this.like_num = like_num;
 }

 public int getGift_num() {
  return gift_num;
 }

 public void setGift_num(int gift_num) {
  this.gift_num = gift_num;
 }

 public boolean isIs_follow() {
  return is_follow;
 }

 public void setIs_follow(boolean is_follow) {
  this.is_follow = is_follow;
 }

 public String getAvatar() {
  return avatar;
 }

 public void setAvatar(String avatar) {
  this.avatar = avatar;
 }

 public int getAuthid() {
  return authid;
 }

 public void setAuthid(int authid) {
  this.authid = authid;
 }

 @Override
 public Uri getPlayUrl() {
  // Returns null instead of parsing when path is null or empty, so callers must check for null
  // before playing.
  return TextUtils.isEmpty(path) ? null : Uri.parse(path);
 }

 @Override
 public Uri getVideoCover() {
  // Follows the same rule as getPlayUrl: a null or empty cover_path gives a null URI.
  return TextUtils.isEmpty(cover_path) ? null : Uri.parse(cover_path);
 }

 public String getComment_num() {
  // comment_num is a String while the other counts are ints, so callers must parse it to do
  // arithmetic.
  return comment_num;
 }

 public void setComment_num(String comment_num) {
  this.comment_num = comment_num;
 }

 public String getNickname() {
  return nickname;
 }

 public void setNickname(String nickname) {
  this.nickname = nickname;
 }

 public String getContent() {
  return content;
 }

 public void setContent(String content) {
  this.content = content;
 }

 /**
  * Typed as Object so any ad view can be attached; it is kept only in memory and is not written to
  * the parcel.
  */
 private Object adView = null;
 public Object getAdView() {
  return adView;
 }
 public void setAdView(Object adView) {
  this.adView = adView;
 }

}
