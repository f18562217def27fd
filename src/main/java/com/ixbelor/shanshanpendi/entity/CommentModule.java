/*
 * Serializable record of a comment: its id, its text and its upvote count, with plain accessors.
 */
package com.ixbelor.shanshanpendi.entity;

import java.io.Serializable;

/**
 * A comment on a doctor's service
 */
public class CommentModule implements Serializable {
    private static final long serialVersionUID = 1L;

    private String commentid;
    private String comment;
    /**
     * The upvote count is a String, so sorting or adding to it needs parsing first.
     */
    private String upvotecount;

    public String getCommentid() {
        return commentid;
    }

    public void setCommentid(String commentid) {
        this.commentid = commentid;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getUpvotecount() {
        return upvotecount;
    }

    public void setUpvotecount(String upvotecount) {
        this.upvotecount = upvotecount;
    }
}
