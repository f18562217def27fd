/*
 * Callback receiving the day's saved step total after each detected step.
 */
package com.solrovo.sensor;

public interface OnSersorChange {
    void doStep(int total);
}
