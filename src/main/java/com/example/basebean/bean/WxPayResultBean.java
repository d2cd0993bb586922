/*
 * A read-only holder of six strings: app id, partner id, prepay id, nonce string, timestamp and
 * sign. The timestamp is a string too. There are no setters or checks, so any field left unfilled
 * stays null.
 */
package com.example.basebean.bean;

/**
 * A WeChat Pay order: the fields of the WeChat SDK's PayReq.
 */
public class WxPayResultBean {
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
