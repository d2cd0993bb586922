/*
 * Read-only author uid, nickname and content; CommentBean extends this type to add an id and
 * nested replies.
 */
package com.example.basebean.bean;

/** A reply to a comment. */
public class ReplyBean {
    private String uid;
    private String nickname;
    private String content;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getContent() {
        return content;
    }
}
