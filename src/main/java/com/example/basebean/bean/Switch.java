/*
 * Holds one boolean, switchs, which is read through isSwitchs and has no setter.
 */
package com.example.basebean.bean;

/** A switch of the server's config. */
public class Switch {
    private boolean switchs;

    public boolean isSwitchs() {
        return switchs;
    }
}
