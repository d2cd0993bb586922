/*
 * Immutable event carrying one payment result code, set once in the constructor.
 */
package com.example.basebean.bean;

/**
 * The WeChat Pay result of a maotai purchase (0: paid).
 */
public class BuyMaoTaiCallBackBean {
    private final int code;

    public BuyMaoTaiCallBackBean(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
