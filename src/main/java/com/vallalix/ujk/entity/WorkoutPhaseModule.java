/*
 * A Serializable record for one phase of a workout. It holds the workout id, sequence number,
 * status, name, phase id, command, frequency, duration and dates, all as strings with
 * package-level access. DeviceDetailModule keeps these in its workoutphaselist, but nothing in
 * this class checks that workoutid matches the owning item.
 */
package com.vallalix.ujk.entity;

import java.io.Serializable;

public class WorkoutPhaseModule implements Serializable {
    String workoutid;
    /**
     * A string. Ordering phases by it compares text unless the caller parses it as a number.
     */
    String seqno;
    String recordstatus;
    String phasename;
    String phaseid;
    /**
     * The phase's command text is stored as given, with no check of its content.
     */
    String phasecommand;
    /**
     * Kept apart from phasecommand. The two can be set independently, so a caller needing both
     * must read each one.
     */
    String phasefrequency;
    String modifydate;
    /**
     * A string with no unit or format enforced here.
     */
    String duration;
    String createdate;

    public String getWorkoutid() {
        return workoutid;
    }

    public void setWorkoutid(String workoutid) {
        this.workoutid = workoutid;
    }

    public String getSeqno() {
        return seqno;
    }

    public void setSeqno(String seqno) {
        this.seqno = seqno;
    }

    public String getRecordstatus() {
        return recordstatus;
    }

    public void setRecordstatus(String recordstatus) {
        this.recordstatus = recordstatus;
    }

    public String getPhasename() {
        return phasename;
    }

    public void setPhasename(String phasename) {
        this.phasename = phasename;
    }

    public String getPhaseid() {
        return phaseid;
    }

    public void setPhaseid(String phaseid) {
        this.phaseid = phaseid;
    }

    public String getPhasecommand() {
        return phasecommand;
    }

    public void setPhasecommand(String phasecommand) {
        this.phasecommand = phasecommand;
    }

    public String getModifydate() {
        return modifydate;
    }

    public void setModifydate(String modifydate) {
        this.modifydate = modifydate;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getCreatedate() {
        return createdate;
    }

    public String getPhasefrequency() {
        return phasefrequency;
    }

    public void setPhasefrequency(String phasefrequency) {
        this.phasefrequency = phasefrequency;
    }

    /**
     * The setter for createdate comes after the frequency accessors but affects only createdate.
     */
    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }
}
