/*
 * Holder for one temperature reading. Its fields are plain ints set and read through getters and
 * setters, with no checks.
 */
package com.ft.analysis.obj;

/**
 * A temperature reading: value, kind, measuring style, range state and time.
 */
public class TempData {

    private int deviceId;
    /**
     * Named time, where the other reading holders use systemTime.
     */
    private long time;
    /**
     * An int, so any scale applied to the reading is left to the code that sets it.
     */
    private int temp;
    private int type;
    private int style;
    /**
     * The range state from the class comment, kept as a plain int.
     */
    private int state;

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getTemp() {
        return temp;
    }

    public void setTemp(int temp) {
        this.temp = temp;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
