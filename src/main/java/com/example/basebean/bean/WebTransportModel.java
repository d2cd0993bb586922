/*
 * A Serializable object with public fields that are read and written directly. It has no accessors
 * or checks, so a null title or url passes through.
 */
package com.example.basebean.bean;

import java.io.Serializable;

/**
 * What a web page screen shows: its title and address.
 */
public class WebTransportModel implements Serializable {
    public String title;
    public String url;
    public boolean isReadProtocol;
    /** The business the page is opened for (99: recharge). */
    public int burType;
    /** 1: the page is opened for the live rooms' props. */
    public int liveRoomType;
}
