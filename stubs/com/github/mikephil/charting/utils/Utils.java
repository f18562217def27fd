// Stand-in for MPAndroidChart (not served): helpers; here the default value text, one decimal.
package com.github.mikephil.charting.utils;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;

import java.text.DecimalFormat;

public class Utils {

    private static final IValueFormatter DEFAULT_VALUE_FORMATTER = new IValueFormatter() {
        private final DecimalFormat format = new DecimalFormat("###,###,##0.0");

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex) {
            return format.format(value);
        }
    };

    public static IValueFormatter getDefaultValueFormatter() {
        return DEFAULT_VALUE_FORMATTER;
    }
}
