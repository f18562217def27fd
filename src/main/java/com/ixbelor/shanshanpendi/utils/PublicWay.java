/*
 * Global static state: a shared number and a shared activity list.
 */
package com.ixbelor.shanshanpendi.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {
	public static int num = 50;
	public static List<Activity> activityList = new ArrayList<Activity>();
}
