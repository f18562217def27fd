/*
 * Groups a list of comments and a list of diseases into one summary. Both lists start empty, so
 * the getters return a non-null list unless a setter was given null.
 */
package com.ixbelor.shanshanpendi.entity;

import java.util.ArrayList;
import java.util.List;

public class SummaryEntity {
    private List<CommentModule> commentdatas=new ArrayList<>();
    private List<DiseaseModule> diseasedatas=new ArrayList<>();
    public SummaryEntity(){}
    public List<CommentModule> getCommentdatas() {
        return commentdatas;
    }

    public void setCommentdatas(List<CommentModule> commentdatas) {
        this.commentdatas = commentdatas;
    }

    public List<DiseaseModule> getDiseasedatas() {
        return diseasedatas;
    }

    public void setDiseasedatas(List<DiseaseModule> diseasedatas) {
        this.diseasedatas = diseasedatas;
    }
}
