package com.ixbelor.shanshanpendi.r4.studio.entity;

import java.io.Serializable;

/**
 * A comment with its scores
 */
public class CommentModule implements Serializable {
    private static final long serialVersionUID = 1L;

    private String comment;
    private String upvotecount;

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
