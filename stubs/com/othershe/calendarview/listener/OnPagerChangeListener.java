// Stand-in for the othershe CalendarView library (not served): told when another month is shown.
package com.othershe.calendarview.listener;

public interface OnPagerChangeListener {

    /** date: year and month shown (0 for January). */
    void onPagerChanged(int[] date);
}
