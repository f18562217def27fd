// Stand-in for MPAndroidChart (not served): a y axis, at the left or right of the bars.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
