/*
 * Serializable record of a disease: name, id and upvote count, all Strings with pass-through
 * accessors.
 */
package com.ixbelor.shanshanpendi.entity;

import java.io.Serializable;

/**
 * A disease a record or score is for
 */
public class DiseaseModule implements Serializable {
    private static final long serialVersionUID = 1L;

    private String diseasename;
    /**
     * upvotecount is text, so numeric comparison needs parsing first, and a null stays null.
     */
    private String upvotecount;
    private String diseaseid;

    public String getDiseasename() {
        return diseasename;
    }

    public void setDiseasename(String diseasename) {
        this.diseasename = diseasename;
    }

    public String getUpvotecount() {
        return upvotecount;
    }

    public void setUpvotecount(String upvotecount) {
        this.upvotecount = upvotecount;
    }

    public String getDiseaseid() {
        return diseaseid;
    }

    public void setDiseaseid(String diseaseid) {
        this.diseaseid = diseaseid;
    }
}
