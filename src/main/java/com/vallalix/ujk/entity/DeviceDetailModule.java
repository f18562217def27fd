/*
 * A Serializable holder for one workout item's details. It holds ids, a name and description,
 * duration and sequence number kept as strings, an init command, nine numbered loop commands, a
 * frequency command and a finish command. It also holds a list of the workout's phases and a list
 * of item details. Only workoutitemintid has a DataType mark, as the autoincrement integer key;
 * the other fields carry no column annotation. The class declares no constructor, so objects start
 * empty and are filled through setters. The getters hand back the stored references.
 */
package com.vallalix.ujk.entity;

import com.ixbelor.shanshanpendi.db.base.DataType;

import java.io.Serializable;
import java.util.List;

public class DeviceDetailModule implements Serializable{
    /**
     * A plain int, so it reads 0 until setGroupdetailid is called.
     */
    private int groupdetailid;
    /**
     * The only column annotation in this class: an autoincrement integer key.
     */
    @DataType(primaryKey = " primary key autoincrement ",type = "integer",length = "")
    private int workoutitemintid;
    /**
     * Kept as a string. Nothing in this class keeps it in step with the size of workoutitemlist.
     */
    private String workoutitemtotal;
    private String workoutid;
    private String name;
    private String description;
    /**
     * Duration and sequence number are strings and are never parsed or checked here, so any number
     * formatting is up to the code that reads them.
     */
    private String duration;
    private String seqno;
    private String initcommand;
    /**
     * The nine loop commands are separate fields, not an array. A tenth would need its own field,
     * getter and setter, and so would any code that reads them by number.
     */
    private String loopcommand1;
    private String loopcommand2;
    private String loopcommand3;
    private String loopcommand4;
    private String loopcommand5;
    private String loopcommand6;
    private String loopcommand7;
    private String loopcommand8;
    private String loopcommand9;
    /**
     * Stored next to the loop commands, but it has no numbered slot and is read on its own through
     * getFrequencycommand.
     */
    private String frequencycommand;
    private String finishcommand;
    private String workoutphasetotal;
    private String devicetypeid;
    private String modifydate;
    private String createdate;
    private String remark;
    private String recordstatus;

    /**
     * Null until set. When an instance is serialized, each element of these lists is serialized
     * too, so the elements must be Serializable; WorkoutPhaseModule is.
     */
    private List<WorkoutPhaseModule> workoutphaselist;
    private List<WorkoutDetailItemModule> workoutitemlist;//详细信息列表

    /**
     * Returns the stored list itself, so adding or removing phases through it changes this object.
     */
    public List<WorkoutPhaseModule> getWorkoutphaselist() {
        return workoutphaselist;
    }

    public void setWorkoutphaselist(List<WorkoutPhaseModule> workoutphaselist) {
        this.workoutphaselist = workoutphaselist;
    }

    /**
     * Same as the phase list: it returns the live reference, or null if the list was never set.
     */
    public List<WorkoutDetailItemModule> getWorkoutitemlist() {
        return workoutitemlist;
    }

    public void setWorkoutitemlist(List<WorkoutDetailItemModule> workoutitemlist) {
        this.workoutitemlist = workoutitemlist;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDevicetypeid() {
        return devicetypeid;
    }

    public void setDevicetypeid(String devicetypeid) {
        this.devicetypeid = devicetypeid;
    }

    public String getRecordstatus() {
        return recordstatus;
    }

    public void setRecordstatus(String recordstatus) {
        this.recordstatus = recordstatus;
    }

    public String getSeqno() {
        return seqno;
    }

    public void setSeqno(String seqno) {
        this.seqno = seqno;
    }

    public String getInitcommand() {
        return initcommand;
    }

    public void setInitcommand(String initcommand) {
        this.initcommand = initcommand;
    }

    /**
     * Like workoutitemtotal, this is a separate string. It is not computed from workoutphaselist.
     */
    public String getWorkoutphasetotal() {
        return workoutphasetotal;
    }

    public void setWorkoutphasetotal(String workoutphasetotal) {
        this.workoutphasetotal = workoutphasetotal;
    }

    public String getWorkoutid() {
        return workoutid;
    }

    public void setWorkoutid(String workoutid) {
        this.workoutid = workoutid;
    }

    public String getLoopcommand5() {
        return loopcommand5;
    }

    public void setLoopcommand5(String loopcommand5) {
        this.loopcommand5 = loopcommand5;
    }

    public String getLoopcommand6() {
        return loopcommand6;
    }

    public void setLoopcommand6(String loopcommand6) {
        this.loopcommand6 = loopcommand6;
    }

    public String getLoopcommand3() {
        return loopcommand3;
    }

    public void setLoopcommand3(String loopcommand3) {
        this.loopcommand3 = loopcommand3;
    }

    public String getLoopcommand4() {
        return loopcommand4;
    }

    /**
     * The getter and setter for the frequency command sit between loopcommand4's getter and setter
     * but change no other field.
     */
    public String getFrequencycommand() {
        return frequencycommand;
    }

    public void setFrequencycommand(String frequencycommand) {
        this.frequencycommand = frequencycommand;
    }

    public void setLoopcommand4(String loopcommand4) {
        this.loopcommand4 = loopcommand4;
    }

    public String getModifydate() {
        return modifydate;
    }

    public void setModifydate(String modifydate) {
        this.modifydate = modifydate;
    }

    public String getLoopcommand1() {
        return loopcommand1;
    }

    public void setLoopcommand1(String loopcommand1) {
        this.loopcommand1 = loopcommand1;
    }

    public String getLoopcommand2() {
        return loopcommand2;
    }

    public void setLoopcommand2(String loopcommand2) {
        this.loopcommand2 = loopcommand2;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getFinishcommand() {
        return finishcommand;
    }

    public void setFinishcommand(String finishcommand) {
        this.finishcommand = finishcommand;
    }

    public String getLoopcommand9() {
        return loopcommand9;
    }

    /**
     * Returns 0 for an object whose group detail id was never set.
     */
    public int getGroupdetailid() {
        return groupdetailid;
    }

    public void setGroupdetailid(int groupdetailid) {
        this.groupdetailid = groupdetailid;
    }

    public void setLoopcommand9(String loopcommand9) {
        this.loopcommand9 = loopcommand9;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public String getLoopcommand7() {
        return loopcommand7;
    }

    public void setLoopcommand7(String loopcommand7) {
        this.loopcommand7 = loopcommand7;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLoopcommand8() {
        return loopcommand8;
    }

    public void setLoopcommand8(String loopcommand8) {
        this.loopcommand8 = loopcommand8;
    }

    /**
     * Returns the stored string as given. It is not checked against the item list.
     */
    public String getWorkoutitemtotal() {
        return workoutitemtotal;
    }

    public void setWorkoutitemtotal(String workoutitemtotal) {
        this.workoutitemtotal = workoutitemtotal;
    }
}
