/*
 * Read-only wrapper around one text string, which is null when absent.
 */
package com.example.basebean.bean;

/** A text of the home page. */
public class HomeTextBean {
    private String text;

    public String getText() {
        return text;
    }
}
