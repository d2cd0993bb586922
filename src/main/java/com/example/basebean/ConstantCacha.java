package com.example.basebean;

/** Switches and flags of the session, as the server's configuration sets them. */
public class ConstantCacha {
    /** The audit channel's recommendation list is on. */
    public static boolean rwRecommendEnabled;
}
