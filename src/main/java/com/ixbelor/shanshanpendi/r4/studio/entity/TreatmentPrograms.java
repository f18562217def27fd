/*
 * Holds one treatment program record for a studio together with its workout modules, kept three
 * ways: a flat list, an Integer-keyed map of lists, and a list of groups. Fields marked @Expose
 * (the offline, edit and expired flags, listMap and groups) are the only ones Gson writes or reads
 * when it is built with excludeFieldsWithoutExposeAnnotation. The remaining fields are plain
 * server values with getters and setters. Nothing here ties programs, listMap, groups and
 * groupcount together, so any consistency among them is left to callers.
 */
package com.ixbelor.shanshanpendi.r4.studio.entity;

import com.ixbelor.shanshanpendi.entity.UserInfo;
import com.google.gson.annotations.Expose;
import com.vallalix.ujk.entity.WorkOutModule;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Implements Serializable, so Java serialization writes every non-transient field, including the
 * UserInfo and WorkOutModule values. Serialization fails unless those types are serializable too.
 */
public class TreatmentPrograms implements Serializable {

    /**
     * The capitalised field name makes Gson use "Offline" as the JSON key unless a naming policy
     * changes it. Defaults to false.
     */
    @Expose
    private boolean Offline = false;

    public boolean isOffline() {
        return Offline;
    }

    public void setOffline(boolean offline) {
        Offline = offline;
    }

    @Expose
    private boolean edit;

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    private UserInfo mUserinfo;

    public UserInfo getmUserinfo() {
        return mUserinfo;
    }

    public void setmUserinfo(UserInfo mUserinfo) {
        this.mUserinfo = mUserinfo;
    }

    /**
     * Not exposed, and starts null until setPrograms is called.
     */
    private List<WorkOutModule> programs;

    public List<WorkOutModule> getPrograms() {
        return programs;
    }

    public void setPrograms(List<WorkOutModule> programs) {
        this.programs = programs;
    }

    /**
     * Gson writes the Integer keys as JSON property names, so key 1 becomes "1".
     */
    @Expose
    private Map<Integer, List<WorkOutModule>> listMap;

    public Map<Integer, List<WorkOutModule>> getListMap() {
        return listMap;
    }

    public void setListMap(Map<Integer, List<WorkOutModule>> listMap) {
        this.listMap = listMap;
    }

    /**
     * One inner list per group. groupcount is a separate int and is never derived from this size.
     */
    @Expose
    private List<List<WorkOutModule>> groups;

    public List<List<WorkOutModule>> getGroups() {
        return groups;
    }

    public void setGroups(List<List<WorkOutModule>> groups) {
        this.groups = groups;
    }

    private String prodrealname;

    private String producerid;

    /**
     * 子表ID
     */
    private String refmoduleid;

    private String studioname;

    private String userid;

    private String recipename;

    private String studioid;

    /**
     * 处方编号
     */
    private String recipeno;

    private String recordstatus;

    private String createdate;

    /**
     * 用途
     */
    private String usein;

    /**
     * An int, so an unset value reads as 0 rather than null, unlike the string ids around it.
     */
    private int recipeid;

    private int runtotal;

    private String modifydate;

    private String ispublic;

    private int groupcount;

    private String mark;

    private String downloadallow;

    private String userrealname;

    /**
     * Exposed flag that stays false until setExpired is called.
     */
    @Expose
    private boolean expired;

    public boolean isExpired() {
        return expired;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public String getProdrealname() {
        return prodrealname;
    }

    public void setProdrealname(String prodrealname) {
        this.prodrealname = prodrealname;
    }

    public String getProducerid() {
        return producerid;
    }

    public void setProducerid(String producerid) {
        this.producerid = producerid;
    }

    public String getRefmoduleid() {
        return refmoduleid;
    }

    public void setRefmoduleid(String refmoduleid) {
        this.refmoduleid = refmoduleid;
    }

    public String getStudioname() {
        return studioname;
    }

    public void setStudioname(String studioname) {
        this.studioname = studioname;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getRecipename() {
        return recipename;
    }

    public void setRecipename(String recipename) {
        this.recipename = recipename;
    }

    public String getStudioid() {
        return studioid;
    }

    public void setStudioid(String studioid) {
        this.studioid = studioid;
    }

    public String getRecipeno() {
        return recipeno;
    }

    public void setRecipeno(String recipeno) {
        this.recipeno = recipeno;
    }

    public String getRecordstatus() {
        return recordstatus;
    }

    public void setRecordstatus(String recordstatus) {
        this.recordstatus = recordstatus;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public String getUsein() {
        return usein;
    }

    public void setUsein(String usein) {
        this.usein = usein;
    }

    public int getRecipeid() {
        return recipeid;
    }

    public void setRecipeid(int recipeid) {
        this.recipeid = recipeid;
    }

    public int getRuntotal() {
        return runtotal;
    }

    public void setRuntotal(int runtotal) {
        this.runtotal = runtotal;
    }

    public String getModifydate() {
        return modifydate;
    }

    public void setModifydate(String modifydate) {
        this.modifydate = modifydate;
    }

    public String getIspublic() {
        return ispublic;
    }

    public void setIspublic(String ispublic) {
        this.ispublic = ispublic;
    }

    public int getGroupcount() {
        return groupcount;
    }

    public void setGroupcount(int groupcount) {
        this.groupcount = groupcount;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getDownloadallow() {
        return downloadallow;
    }

    public void setDownloadallow(String downloadallow) {
        this.downloadallow = downloadallow;
    }

    public String getUserrealname() {
        return userrealname;
    }

    public void setUserrealname(String userrealname) {
        this.userrealname = userrealname;
    }
}
