/*
 * A server answer with public code, msg and a generic data field; CODE_OK holds 200.
 */
package com.example.basebean.bean.common;

/**
 * A server answer: code, message and data.
 */
public class CommonParseModel<T> {
    public static final int CODE_OK = 200;

    public int code;
    public String msg;
    public T data;
}
