/*
 * Holds one text value, invaliddate, in a serializable bean; the setter keeps any string, null
 * included, without checking it.
 */
package com.ixbelor.shanshanpendi.entity;

import java.io.Serializable;

/**
 * A booking of a visit
 */
public class ScheduleModule implements Serializable {
    private static final long serialVersionUID = 1L;

    private String invaliddate;

    public String getInvaliddate() {
        return invaliddate;
    }

    public void setInvaliddate(String invaliddate) {
        this.invaliddate = invaliddate;
    }
}
