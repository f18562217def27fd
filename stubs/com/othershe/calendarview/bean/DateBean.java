// Stand-in for the othershe CalendarView library (not served): a day of the calendar.
package com.othershe.calendarview.bean;

public class DateBean {

    private final int[] solar;

    public DateBean(int year, int month, int day) {
        this.solar = new int[]{year, month, day};
    }

    /** Year, month (0 for January, as java.util.Calendar counts) and day of month. */
    public int[] getSolar() {
        return solar;
    }
}
