/*
 * Read-only balance; coin_remain is 0 when the key is missing.
 */
package com.example.basebean.bean;

/** The user's wallet: the coins left. */
public class MyWalletModel {
    private int coin_remain;

    public int getCoin_remain() {
        return coin_remain;
    }
}
