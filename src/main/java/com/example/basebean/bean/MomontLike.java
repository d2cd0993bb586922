/*
 * like_num and is_like match the MomentModel fields of the same names, whose setters can take
 * these values.
 */
package com.example.basebean.bean;

/** A post's likes after a like or unlike. */
public class MomontLike {
    private int like_num;
    private boolean is_like;

    public int getLike_num() {
        return like_num;
    }

    public boolean isIs_like() {
        return is_like;
    }
}
