package com.qihoo.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers on millisecond times.
 */
public class DateUtils {

    public static final String DAY_FORMAT = "yyyy-MM-dd";

    /**
     * Whether both times fall on the same calendar day in the default time zone.
     */
    public static boolean isSameDay(long time1, long time2) {
        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(time1);
        Calendar second = Calendar.getInstance();
        second.setTimeInMillis(time2);
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * The time in the given SimpleDateFormat pattern, e.g. DAY_FORMAT gives "2024-03-01".
     */
    public static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /**
     * Whether the time lies on a day before today: data fetched then is stale.
     */
    public static boolean isExpired(long time) {
        return !isSameDay(time, System.currentTimeMillis());
    }

    /**
     * Whole calendar days from the day of {@code from} to the day of {@code to}: negative when
     * {@code to} lies on an earlier day, 0 on the same day.
     */
    public static int compare(Date from, Date to) {
        return (int) Math.round((startOfDay(to.getTime()) - startOfDay(from.getTime())) / (24 * 3600 * 1000.0));
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public static int getHour(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public static int getMinute(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.MINUTE);
    }

    public static boolean isToday(long time) {
        return isSameDay(time, System.currentTimeMillis());
    }

    /**
     * Calendar days from the first time to the second: 1 for yesterday and today.
     */
    public static int daysBetween(long from, long to) {
        return compare(new Date(from), new Date(to));
    }

    /**
     * Midnight at the start of the day after the given date.
     */
    public static Date getNextDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startOfDay(date.getTime()));
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTime();
    }

    private static long startOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
