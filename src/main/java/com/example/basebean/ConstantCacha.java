package com.example.basebean;

/** Switches and flags of the session, as the server's configuration and the user's actions set them. */
public class ConstantCacha {
    public static boolean isShowAd;
    /** The user has recharged. */
    public static boolean isRecharge;
    public static boolean isMakeRecharge;
    public static boolean isMakeRecharged;
    public static boolean isFirstRecharge;
    public static boolean channelVipSwitch;
    public static boolean vipSwitch;
    public static boolean isVip;
    public static boolean isChannelVip;
    public static boolean auditFlag;
}
