package com.example.threelibrary.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * "2024-3-5 00:00:00" (month and day with or without a leading zero) to epoch milliseconds,
     * as a String.
     */
    public static String dateToStamp(String date) throws ParseException {
        Date parsed = new SimpleDateFormat(PATTERN).parse(date);
        return String.valueOf(parsed.getTime());
    }

    /**
     * Epoch milliseconds (as a String) to "yyyy-MM-dd HH:mm:ss".
     */
    public static String stampToDate(String stamp) {
        return new SimpleDateFormat(PATTERN).format(new Date(Long.parseLong(stamp)));
    }
}
