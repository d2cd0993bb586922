/*
 * An enum with a single constant, C2C, so no other conversation type exists.
 */
package com.example.basebean.bean.im;

public enum IMConversationType {
    C2C
}
