/*
 * Read-only: mdata has only a getter and stays null until filled.
 */
package com.example.basebean.bean;

/**
 * An Alipay order: the order string the Alipay SDK pays.
 */
public class AliPayResultBean {
    private String mdata;

    public String getMdata() {
        return mdata;
    }
}
