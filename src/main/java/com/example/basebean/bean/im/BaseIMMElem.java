/*
 * A message body holding a text string and an int userAction, both read-only through getters.
 */
package com.example.basebean.bean.im;

/**
 * The body of an IM message: its text, or the action of a custom (extra) message.
 */
public class BaseIMMElem {
    private String text;
    private int userAction;

    public String getText() {
        return text;
    }

    public int getUserAction() {
        return userAction;
    }
}
