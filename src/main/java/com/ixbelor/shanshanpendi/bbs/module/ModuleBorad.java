/*
 * Serializable bean for one board: ten private String fields with matching getters and setters and
 * no other logic. The Javadoc blocks give sample values for the fields after them, and all of
 * those values are kept as text.
 */
package com.ixbelor.shanshanpendi.bbs.module;

import java.io.Serializable;

/**
 * 版块实体信息
 */
public class ModuleBorad  implements Serializable {

    /**
     * boardid : 1
     * boardname : 小画家
     * boarddesc : 说明
     * recordstatus : 1
     */

    private String boardid;
    private String boardname;
    private String boarddesc;
    private String recordstatus;
    /**
     * The dates have no sample above and, like the other fields, are plain Strings with no format
     * check, so any date parsing falls to the caller.
     */
    private String createdate;
    private String modifydate;
    /**
     * isfavorite : 0
     * todaynewtopicnum : 0
     */

    private String isfavorite;
    /**
     * Like isfavorite, this is a String despite its numeric sample, so a favorite test compares
     * text, e.g. "0".equals(isfavorite). A count needs Integer.parseInt, which throws
     * NumberFormatException on null or non-numeric text.
     */
    private String todaynewtopicnum;

    /**
     * popularity : 1000
     * boardheadportrait : http://www.baidu.com
     *
     */

    private String popularity;
    /**
     * Stored as any String; nothing here checks that it holds a URL.
     */
    private String boardheadportrait;

    /**
     * Accessors run in reverse field order down to boardid, then in field order. Each setter
     * stores its argument unchanged.
     */
    public String getModifydate() {
        return modifydate;
    }

    public void setModifydate(String modifydate) {
        this.modifydate = modifydate;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public String getRecordstatus() {
        return recordstatus;
    }

    public void setRecordstatus(String recordstatus) {
        this.recordstatus = recordstatus;
    }

    public String getBoarddesc() {
        return boarddesc;
    }

    public void setBoarddesc(String boarddesc) {
        this.boarddesc = boarddesc;
    }

    public String getBoardname() {
        return boardname;
    }

    public void setBoardname(String boardname) {
        this.boardname = boardname;
    }

    public String getBoardid() {
        return boardid;
    }

    public void setBoardid(String boardid) {
        this.boardid = boardid;
    }

    public String getIsfavorite() {
        return isfavorite;
    }

    public void setIsfavorite(String isfavorite) {
        this.isfavorite = isfavorite;
    }

    public String getTodaynewtopicnum() {
        return todaynewtopicnum;
    }

    public void setTodaynewtopicnum(String todaynewtopicnum) {
        this.todaynewtopicnum = todaynewtopicnum;
    }

    public String getPopularity() {
        return popularity;
    }

    public void setPopularity(String popularity) {
        this.popularity = popularity;
    }

    public String getBoardheadportrait() {
        return boardheadportrait;
    }

    public void setBoardheadportrait(String boardheadportrait) {
        this.boardheadportrait = boardheadportrait;
    }


}
