package com.example.basebean.bean;

/**
 * A user's profile as the server answers it.
 */
public class UserInfo {
    private String uid;
    private String nickname;
    private String avatar;
    private String sign;
    private int is_tourist;
    private String cellphone;
    private boolean isUidBindWeiXin;
    private int fans;
    private int concern;
    private int online_status;

    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public String getSign() { return sign; }
    public int getIs_tourist() { return is_tourist; }
    public void setIs_tourist(int is_tourist) { this.is_tourist = is_tourist; }
    public String getCellphone() { return cellphone; }
    public void setCellphone(String cellphone) { this.cellphone = cellphone; }
    public boolean isUidBindWeiXin() { return isUidBindWeiXin; }
    public void setUidBindWeiXin(boolean uidBindWeiXin) { isUidBindWeiXin = uidBindWeiXin; }
    public int getFans() { return fans; }
    public int getConcern() { return concern; }
    public int getOnline_status() { return online_status; }
    public void setOnline_status(int online_status) { this.online_status = online_status; }
    private boolean isManager;
    public boolean isManager() { return isManager; }
}
