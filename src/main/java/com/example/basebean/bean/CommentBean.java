/*
 * Extends ReplyBean, taking its uid, nickname and content, and adds an id plus nested replies.
 */
package com.example.basebean.bean;

import java.util.ArrayList;
import java.util.List;

/** A comment of a post with its replies. */
public class CommentBean extends ReplyBean {
    private String id;
    /**
     * Starts as an empty list rather than null when no value is set.
     */
    private List<ReplyBean> replies = new ArrayList<>();

    public String getId() {
        return id;
    }

    public List<ReplyBean> getReplies() {
        return replies;
    }
}
