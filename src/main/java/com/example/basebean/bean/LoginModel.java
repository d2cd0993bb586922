/*
 * Login answer data: identity fields, nested invite info and level, and several feature flags. All
 * values are read-only once parsed.
 */
package com.example.basebean.bean;

/**
 * The logged-in account as the server answers a login.
 */
public class LoginModel {
    /**
     * 0 when the key is missing, which differs from the -1 that UserInfoBean.getUid returns when
     * no model is held.
     */
    private int uid;
    private String token;
    private String nickname;
    /**
     * An int flag, not a boolean; it is 0 when absent.
     */
    private int is_tourist;

    public int getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getNickname() {
        return nickname;
    }

    public int getIs_tourist() {
        return is_tourist;
    }

    /**
     * Null when the answer has no invite, so check it before reading auid.
     */
    private JyInviteInfo jyInviteInfo;

    public JyInviteInfo getJyInviteInfo() {
        return jyInviteInfo;
    }

    /** The make-friends room the user was invited to. */
    public static class JyInviteInfo {
        private String auid;
        /**
         * is_jylive is an int flag, 0 when absent.
         */
        private int is_jylive;

        public String getAuid() {
            return auid;
        }

        public int getIs_jylive() {
            return is_jylive;
        }
    }

    private boolean isOpenAdolescent;
    private String room_show_newshell;
    private boolean isluckydraw;
    private boolean isNewX;
    /**
     * May be null; Level.getLev returns 0 when lev is absent.
     */
    private Level level;

    public boolean isOpenAdolescent() {
        return isOpenAdolescent;
    }

    public String getRoom_show_newshell() {
        return room_show_newshell;
    }

    public boolean isIsluckydraw() {
        return isluckydraw;
    }

    public boolean isNewX() {
        return isNewX;
    }

    public Level getLevel() {
        return level;
    }

    public static class Level {
        private int lev;

        public int getLev() {
            return lev;
        }
    }
}
