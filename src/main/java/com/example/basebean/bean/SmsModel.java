/*
 * Holds a single smsid string, which is read through its getter only.
 */
package com.example.basebean.bean;

/**
 * A sent SMS code: the id the check of the code names.
 */
public class SmsModel {
    private String smsid;

    public String getSmsid() {
        return smsid;
    }
}
