/*
 * Holds the room entry answer: pull_url is the stream address and watch_count is kept as a String.
 * Being Serializable, it can travel in an Intent.
 */
package com.example.basebean.bean;

import java.io.Serializable;

/** The server's answer to entering a room: the stream to play. */
public class EntenModel implements Serializable {
    private String pull_url;
    private String watch_count;

    public String getPull_url() {
        return pull_url;
    }

    public String getWatch_count() {
        return watch_count;
    }
}
