/*
 * Wraps a numeric guild type code; only Normal, with code 0, is defined.
 */
package com.example.basebean;

/**
 * A user's guild identity; types above Normal belong to a guild.
 */
public enum UserType {
    Normal(0);

    private final int type;

    UserType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
