/*
 * Converts between Date, formatted text and epoch milliseconds in the device's default locale.
 * Each call builds a fresh SimpleDateFormat, so no formatter is shared between threads.
 */
package com.norvatro.user.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static String convertToString(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * Milliseconds of the text read with the pattern; empty or unreadable text gives 0.
     */
    public static long convertToLong(String date, String pattern) {
        if (TextUtils.isEmpty(date)) {
            return 0;
        }
        try {
            // parse reads from the start of the text and ignores any text after a match; only
            // ParseException is caught, so a bad pattern still throws.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static Calendar getCalendar(long time) {
        Calendar calendar = Calendar.getInstance();
        // The calendar uses the default time zone.
        calendar.setTimeInMillis(time);
        return calendar;
    }
}
