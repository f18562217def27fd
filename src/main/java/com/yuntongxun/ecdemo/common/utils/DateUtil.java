package com.yuntongxun.ecdemo.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateUtil {

    /**
     * The date part of a "yyyy-MM-dd HH:mm" time, as "yyyy-MM-dd"; text in another form comes back
     * unchanged.
     */
    public static String getDateString(String dateTime) {
        if (dateTime == null) {
            return "";
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                    .format(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(dateTime));
        } catch (ParseException e) {
            return dateTime;
        }
    }
}
