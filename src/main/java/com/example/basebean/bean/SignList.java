/*
 * Keeps a day count and a nested Status as one record. Status also implements Serializable, so the
 * whole object can be serialized together.
 */
package com.example.basebean.bean;

import java.io.Serializable;

/** The daily sign-in: the days signed in a row and whether today is signed. */
public class SignList implements Serializable {
    private Status status;
    private int days;

    public Status getStatus() {
        return status;
    }

    public int getDays() {
        return days;
    }

    public static class Status implements Serializable {
        private boolean isTodaySignIn;

        public boolean isTodaySignIn() {
            return isTodaySignIn;
        }
    }
}
