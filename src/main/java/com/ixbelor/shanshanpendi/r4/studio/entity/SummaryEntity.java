/*
 * Bundles two lists, comments and diseases, for one summary. Both start as empty ArrayLists, so
 * the getters return a non-null list until a setter replaces it, possibly with null.
 */
package com.ixbelor.shanshanpendi.r4.studio.entity;

import com.ixbelor.shanshanpendi.entity.CommentModule;

import java.util.ArrayList;
import java.util.List;

public class SummaryEntity {
	private List<CommentModule> commentdatas=new ArrayList<CommentModule>();
	/**
	 * The type is fully qualified to pin DiseaseModule from com.ixbelor.shanshanpendi.entity.
	 */
	private  List<com.ixbelor.shanshanpendi.entity.DiseaseModule> diseasedatas=new ArrayList<com.ixbelor.shanshanpendi.entity.DiseaseModule>();
	/**
	 * Returns the live list, so adding to it changes this entity directly.
	 */
	public List<CommentModule> getCommentdatas() {
		return commentdatas;
	}
	public void setCommentdatas(List<CommentModule> commentdatas) {
		this.commentdatas = commentdatas;
	}
	public List<com.ixbelor.shanshanpendi.entity.DiseaseModule> getDiseasedatas() {
		return diseasedatas;
	}
	public void setDiseasedatas(List<com.ixbelor.shanshanpendi.entity.DiseaseModule> diseasedatas) {
		this.diseasedatas = diseasedatas;
	}


}
