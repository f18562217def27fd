package com.ixbelor.shanshanpendi.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the app shows and sends them.
 */
public class DateUtil {
    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final String DAY_PATTERN = "yyyy-MM-dd";
    /** Labels of the day chart (hours) and of the month chart (days). */
    public static final String dateFormat_day = "HH:mm";
    public static final String dateFormat_month = "MM-dd";
    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static String formatDate(Date date) {
        return formatDate(date, DEFAULT_PATTERN);
    }

    public static String dateToString(long millis, String pattern) {
        return formatDate(new Date(millis), pattern);
    }

    public static String formatCurrentDate(String pattern) {
        return formatDate(new Date(), pattern);
    }

    /** Null when the text is empty or doesn't match the pattern. */
    public static Date parseStringToDate(String text, String pattern) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static Date parseStringToDate(String text) {
        return parseStringToDate(text, DEFAULT_PATTERN);
    }

    /** Whole years from the birthday to today; 0 without a birthday. */
    public static int getAge(Date birthday) {
        if (birthday == null) {
            return 0;
        }
        Calendar now = Calendar.getInstance();
        Calendar born = Calendar.getInstance();
        born.setTime(birthday);
        int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) < born.get(Calendar.MONTH) || (now.get(Calendar.MONTH) == born.get(Calendar.MONTH) && now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return Math.max(age, 0);
    }

    public static Date getDateBefore(Date date, int days) {
        return getDateAfter(date, -days);
    }

    public static Date getDateAfter(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    public static String getWeekDesc(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** The week day of a "yyyy-MM-dd" day; "" when it doesn't parse. */
    public static String getWeekDesc(String day) {
        Date date = parseStringToDate(day, DAY_PATTERN);
        return date == null ? "" : getWeekDesc(date);
    }

    /** A "yyyy-MM-dd" day as "M月d日"; the text itself when it doesn't parse. */
    public static String parseStringToDate2(String day) {
        Date date = parseStringToDate(day, DAY_PATTERN);
        return date == null ? day : formatDate(date, "M月d日");
    }

    /** True when the date lies on an earlier day than today (data saved then has expired). */
    public static boolean getDatePoor(Date date) {
        return date == null || formatDate(date, DAY_PATTERN).compareTo(formatCurrentDate(DAY_PATTERN)) < 0;
    }

    /** Seconds as "m分s秒". */
    public static String calMutitls(long seconds) {
        return seconds / 60 + "分" + seconds % 60 + "秒";
    }

    /** "刚刚", "n分钟前", "n小时前", "昨天 HH:mm" or the day, for a "yyyy-MM-dd HH:mm:ss" time. */
    public static String getDateCnDesc(String text) {
        Date date = parseStringToDate(text);
        if (date == null) {
            return text;
        }
        long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (formatDate(date, DAY_PATTERN).equals(formatCurrentDate(DAY_PATTERN))) {
            return minutes / 60 + "小时前";
        } else if (formatDate(date, DAY_PATTERN).equals(formatDate(getDateBefore(new Date(), 1), DAY_PATTERN))) {
            return "昨天 " + formatDate(date, "HH:mm");
        }
        return formatDate(date, DAY_PATTERN);
    }

    private static String day(Calendar calendar) {
        return formatDate(calendar.getTime(), DAY_PATTERN);
    }

    /** Monday of this week. */
    public static String weekBeginDay() {
        Calendar calendar = Calendar.getInstance();
        int offset = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        calendar.add(Calendar.DAY_OF_MONTH, -offset);
        return day(calendar);
    }

    /** Sunday of this week. */
    public static String weekEndDay() {
        Calendar calendar = Calendar.getInstance();
        int offset = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        calendar.add(Calendar.DAY_OF_MONTH, 6 - offset);
        return day(calendar);
    }

    public static String monthBeginDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return day(calendar);
    }

    public static String monthEndDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return day(calendar);
    }

    /** The first day of the year up to today: the same date a year ago, the day after. */
    public static String yearBeginDay2() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -1);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return day(calendar);
    }

    /** The last day of the year up to today: today. */
    public static String yearEndDay2() {
        return day(Calendar.getInstance());
    }

}
