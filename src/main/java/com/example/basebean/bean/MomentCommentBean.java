/*
 * One page of comments with two counts: comment_num for comments and reply_num for replies. The
 * list may be null when absent.
 */
package com.example.basebean.bean;

import java.util.List;

/** The comments of a post and their count with the replies. */
public class MomentCommentBean {
    private List<CommentBean> list;
    private int comment_num;
    private int reply_num;

    public List<CommentBean> getList() {
        return list;
    }

    public int getComment_num() {
        return comment_num;
    }

    public int getReply_num() {
        return reply_num;
    }
}
