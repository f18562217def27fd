// Stand-in for MPAndroidChart (not served): the chart's legend (the app switches it off; the stand-in draws none).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
