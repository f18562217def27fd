/*
 * Groups template fields under one section: an id, a name, responsible text and a seqno ordering
 * value, all strings, plus the list of SectionModule fields it contains.
 */
package com.ixbelor.shanshanpendi.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A group of fields of a medical record template
 */
public class SectionsModule implements Serializable {
    private static final long serialVersionUID = 1L;

    private String sectionid;
    private String sectionname;
    private String responsible;
    /**
     * seqno is text, so comparing it directly compares characters: "10" sorts before "9" unless it
     * is parsed first.
     */
    private String seqno;
    private List<SectionModule> section;

    public String getSectionid() {
        return sectionid;
    }

    public void setSectionid(String sectionid) {
        this.sectionid = sectionid;
    }

    public String getSectionname() {
        return sectionname;
    }

    public void setSectionname(String sectionname) {
        this.sectionname = sectionname;
    }

    public String getResponsible() {
        return responsible;
    }

    public void setResponsible(String responsible) {
        this.responsible = responsible;
    }

    public String getSeqno() {
        return seqno;
    }

    public void setSeqno(String seqno) {
        this.seqno = seqno;
    }

    /**
     * Returns the held list itself, so adding to it changes this section; it is null until set.
     */
    public List<SectionModule> getSection() {
        return section;
    }

    public void setSection(List<SectionModule> section) {
        this.section = section;
    }
}
