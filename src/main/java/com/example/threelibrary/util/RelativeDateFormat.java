/*
 * Parses a timestamp and picks the first bucket whose threshold the elapsed time is below, checked
 * from minutes up to years.
 */
package com.example.threelibrary.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * "yyyy-MM-dd HH:mm:ss" to a time relative to now: 刚刚, n分钟前, n小时前, 昨天, n天前, n月前, n年前.
 */
public class RelativeDateFormat {
    private static final long ONE_MINUTE = 60 * 1000L;
    private static final long ONE_HOUR = 60 * ONE_MINUTE;
    private static final long ONE_DAY = 24 * ONE_HOUR;

    public static String format(String date) throws ParseException {
        // Parsed in the default time zone; a ParseException goes to the caller.
        Date parsed = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date);
        // A future date gives a negative delta, which falls under a minute and shows 刚刚.
        long delta = System.currentTimeMillis() - parsed.getTime();
        if (delta < ONE_MINUTE) {
            return "刚刚";
        }
        if (delta < ONE_HOUR) {
            return delta / ONE_MINUTE + "分钟前";
        }
        if (delta < ONE_DAY) {
            return delta / ONE_HOUR + "小时前";
        }
        if (delta < 2 * ONE_DAY) {
            return "昨天";
        }
        if (delta < 30 * ONE_DAY) {
            return delta / ONE_DAY + "天前";
        }
        if (delta < 365 * ONE_DAY) {
            // Months count as 30 days: 45 days gives 1月前.
            return delta / (30 * ONE_DAY) + "月前";
        }
        // Years count as 365 days: 800 days gives 2年前.
        return delta / (365 * ONE_DAY) + "年前";
    }
}
