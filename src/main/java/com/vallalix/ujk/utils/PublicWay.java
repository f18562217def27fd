/*
 * Holds two process-wide static values that any code can change: a list of activities and an int
 * initialised to 50.
 */
package com.vallalix.ujk.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {

    public static int num = 50;
    public static List<Activity> activityList = new ArrayList<Activity>();
}
