/*
 * Process-wide static flags and counters, so every screen reads and writes the same values. No
 * synchronization and no persistence are shown. Each value keeps its Java default (false, 0 or
 * null) until a caller assigns it; goldAnchorIndex is the exception and starts at -1. Values last
 * until reassigned or the process ends.
 */
package com.example.basebean;

/**
 * Switches and states of the session, set from the server's answers.
 */
public class ConstantCacha {
    /** The user has recharged. */
    public static boolean isRecharge;
    /** The make-recharge popup (switch smallBindDownloadPop) is on. */
    public static boolean isShowMakeRecharge;
    public static boolean isMakeRechargeDone;
    public static boolean isShowFirstRecharge;
    public static boolean bannerAdEnabled;
    /** Tourists must bind a phone first, also before they pay (switch smallBindMobile). */
    public static boolean phoneBindSwitch;
    public static boolean channelVipSwitch;
    public static boolean vipSwitch;
    public static boolean isVip;
    public static boolean isChannelVip;
    public static boolean auditFlag;
    /** The audit channel's recommendation list is on. */
    public static boolean rwRecommendEnabled;
    /** The picked gold host of the top list (1 or 2), -1 for none. */
    public static int goldAnchorIndex = -1;
    /** The new-account guide's step from the server. */
    public static int newAccountStep;
    /**
     * Has the same name and int type as HomeConfigBean's enterRoomFlag field.
     */
    public static int enterRoomFlag;

    /** Tourists must bind a phone before they publish a post. */
    public static boolean MOMENT_PUBLISH_SWITCH;
    /** The link of the bind task's app. */
    public static String downloadLink;
    public static int selectBagGift;
    public static int maoTaiBagState;
    /** 1 once the maotai gift bag is paid, else 0. */
    public static int buyMaoTaiState;
    public static boolean isBindTaskFinished;
    /** The hot-top lock switch of the main screen. */
    public static boolean switchs;
    public static boolean maotaiTune;
    /** 1 once the maotai is bought. */
    public static int isBuy;
    /** The gift-grab mode: 1 and 2 use the socket. */
    public static int socketMode;
    public static boolean isImShowLast;
    public static boolean isAppPay;
    /** Draw ads in the video feed are on. */
    public static boolean isShowDrawAd;
    /** Session values of the login flow, reset on logout. */
    public static int loginStep;
    public static int loginIndex;
    public static boolean loginFlag;
    public static int loginSwitch;
}
