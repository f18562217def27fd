package com.yuntongxun.ecdemo.common.utils;

import java.util.Date;

/**
 * The app's DateUtil, with the IM layer's date of a time.
 */
public class DateUtil extends com.ixbelor.shanshanpendi.utils.DateUtil {

    /**
     * The date part of a "yyyy-MM-dd HH:mm" time, as "yyyy-MM-dd"; text in another form comes back
     * unchanged.
     */
    public static String getDateString(String dateTime) {
        Date date = parseStringToDate(dateTime, "yyyy-MM-dd HH:mm");
        return date != null ? formatDate(date, "yyyy-MM-dd") : dateTime == null ? "" : dateTime;
    }
}
