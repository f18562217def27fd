/*
 * Serializable record of one time slot: start and end time, capacity, booking count, and a
 * calendar date with a weekday label. Every field, the counts included, is a String, so any
 * arithmetic such as working out remaining places needs parsing by the caller.
 */
package com.ixbelor.shanshanpendi.entity;

import java.io.Serializable;

/**
 * A bookable time of a doctor
 */
public class AppintmentModule implements Serializable {
    private static final long serialVersionUID = 1L;

    private String starttime;
    private String endtime;
    /**
     * capacity and bookingcount are numbers in meaning but are stored as text; passing null or
     * non-digit text to Integer.parseInt throws NumberFormatException.
     */
    private String capacity;
    private String bookingcount;
    private String calander;
    private String calanderweekcn;

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getCapacity() {
        return capacity;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public String getBookingcount() {
        return bookingcount;
    }

    public void setBookingcount(String bookingcount) {
        this.bookingcount = bookingcount;
    }

    public String getCalander() {
        return calander;
    }

    public void setCalander(String calander) {
        this.calander = calander;
    }

    public String getCalanderweekcn() {
        return calanderweekcn;
    }

    public void setCalanderweekcn(String calanderweekcn) {
        this.calanderweekcn = calanderweekcn;
    }
}
