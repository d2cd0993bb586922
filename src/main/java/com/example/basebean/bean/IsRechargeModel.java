/*
 * Read-only recharge flag; it is false when the key is missing.
 */
package com.example.basebean.bean;

public class IsRechargeModel {
    private boolean isRecharge;

    public boolean isRecharge() {
        return isRecharge;
    }
}
