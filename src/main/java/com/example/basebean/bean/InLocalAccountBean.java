/*
 * Holds one account string that callers can set and read back.
 */
package com.example.basebean.bean;

/** An account that has seen the maotai guide. */
public class InLocalAccountBean {
    private String account;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
