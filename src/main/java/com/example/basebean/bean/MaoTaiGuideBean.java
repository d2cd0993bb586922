/*
 * isBuy returns an int despite its boolean-style name; ConstantCacha keeps fields with the same
 * names and types.
 */
package com.example.basebean.bean;

/** Whether the maotai guide is on, and whether the user has bought (1) the maotai. */
public class MaoTaiGuideBean {
    private boolean maotaiTune;
    private int isBuy;

    public boolean isMaotaiTune() {
        return maotaiTune;
    }

    public int isBuy() {
        return isBuy;
    }
}
