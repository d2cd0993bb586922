/*
 * A server answer with public code and msg fields whose payload is a list of T.
 */
package com.example.basebean.bean.common;

import java.util.List;

/** A server answer whose data is a list. */
public class CommonListResult<T> {
    public int code;
    public String msg;
    public List<T> data;
}
