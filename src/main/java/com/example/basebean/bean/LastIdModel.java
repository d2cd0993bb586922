/*
 * Public fields without accessors; list may be null when absent.
 */
package com.example.basebean.bean;

import java.util.List;

/** A page of a list; last_id asks for the next page, "-1" when there is none. */
public class LastIdModel<T> {
    public List<T> list;
    public String last_id;
}
