package com.example.basebean;

/**
 * Switches and states of the session, set from the server's answers.
 */
public class ConstantCacha {
    /** The user has recharged. */
    public static boolean isRecharge;
    public static boolean isShowMakeRecharge;
    public static boolean isMakeRechargeDone;
    public static boolean isShowFirstRecharge;
    public static boolean bannerAdEnabled;
    /** Tourists must bind a phone first. */
    public static boolean phoneBindSwitch;
    public static boolean channelVipSwitch;
    public static boolean vipSwitch;
    public static boolean isVip;
    public static boolean isChannelVip;
    public static boolean auditFlag;
    /** The audit channel's recommendation list is on. */
    public static boolean rwRecommendEnabled;
    /** Tourists must bind a phone before they pay. */
    public static boolean rechargeBindPhoneSwitch;
    /** The link of the bind task's app. */
    public static String R;
    public static int selectBagGift;
    public static int maoTaiBagState;
    /** 1 once the maotai gift bag is paid, else 0. */
    public static int buyMaoTaiState;
    public static boolean isBindTaskFinished;
    /** Draw ads in the video feed are on. */
    public static boolean isShowDrawAd;
}
