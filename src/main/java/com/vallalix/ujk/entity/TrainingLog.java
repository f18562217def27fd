package com.vallalix.ujk.entity;

import java.io.Serializable;

/**
 * One row of the training log (uplus/traininglog/list): when, how long (seconds), on which part and program
 */
public class TrainingLog implements Serializable {
    private static final long serialVersionUID = 1L;

    private String deviceportrait;
    private String starttime;
    private int duration;
    private String partname;
    private String workoutname;

    public String getDeviceportrait() {
        return deviceportrait;
    }

    public String getStarttime() {
        return starttime;
    }

    public int getDuration() {
        return duration;
    }

    public String getPartname() {
        return partname;
    }

    public String getWorkoutname() {
        return workoutname;
    }
}
