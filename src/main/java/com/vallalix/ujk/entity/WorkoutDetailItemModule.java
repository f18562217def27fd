/*
 * Serializable holder for one workout item: seven String fields, each with a plain getter and
 * setter. Nothing checks, converts or links the values, so numbers such as the order and the
 * creation date arrive and leave as text.
 */
package com.vallalix.ujk.entity;

import java.io.Serializable;

/**
 * One part of a treatment program (a body part with its picture), in its order.
 */
public class WorkoutDetailItemModule implements Serializable {
    /**
     * Fixed at 1, so Java serialization treats any stored copy as compatible while this value
     * stays the same. Changing it makes earlier serialized instances fail to read back.
     */
    private static final long serialVersionUID = 1L;

    private String workoutitemid;
    private String workoutid;
    private String partname;
    private String mainfigure;
    private String type;
    /**
     * Kept as a String, so sorting items by it compares text unless the caller parses it first:
     * "10" sorts before "2".
     */
    private String seqno;
    private String createdate;

    public String getWorkoutitemid() {
        return workoutitemid;
    }

    public void setWorkoutitemid(String workoutitemid) {
        this.workoutitemid = workoutitemid;
    }

    public String getWorkoutid() {
        return workoutid;
    }

    public void setWorkoutid(String workoutid) {
        this.workoutid = workoutid;
    }

    public String getPartname() {
        return partname;
    }

    public void setPartname(String partname) {
        this.partname = partname;
    }

    public String getMainfigure() {
        return mainfigure;
    }

    public void setMainfigure(String mainfigure) {
        this.mainfigure = mainfigure;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSeqno() {
        return seqno;
    }

    public void setSeqno(String seqno) {
        this.seqno = seqno;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }
}
