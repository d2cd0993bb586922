/*
 * A read-only IM message that is generic over its body type T, which must extend BaseIMMElem, so
 * getBaseIMMessageBean returns the body already typed. The id and time are longs; from and to are
 * strings.
 */
package com.example.basebean.bean.im.msg;

import com.example.basebean.bean.im.BaseIMMElem;

/**
 * A one-to-one IM message: id (rising), sender and receiver uids, time and body.
 */
public class IMMessage<T extends BaseIMMElem> {
    private long id;
    private String from;
    private String to;
    private long time;
    private T baseIMMessageBean;

    public long getId() {
        return id;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public long getTime() {
        return time;
    }

    public T getBaseIMMessageBean() {
        return baseIMMessageBean;
    }
}
