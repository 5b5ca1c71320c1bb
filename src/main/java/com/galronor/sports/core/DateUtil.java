/*
 * Two date helpers that work in the device's default time zone: one tests a timestamp against the
 * current day, the other reads a server time string into milliseconds.
 */
package com.galronor.sports.core;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class DateUtil {
    private DateUtil() {
    }

    /** Whether millis falls on today's calendar day, in the device's time zone. */
    public static boolean isToday(long millis) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        // Both the year and the day of the year must match, so the same day number in another year
        // is not today.
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
    }

    /** A server time "yyyy-MM-dd HH:mm:ss" in milliseconds; 0 when it cannot be read. */
    public static long parseEndTime(String endTime) {
        if (endTime == null) {
            return 0L;
        }
        try {
            // The fixed locale affects only how the text is read; the time is taken in the
            // device's default zone.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(endTime).getTime();
        } catch (ParseException e) {
            // 0 also stands for null input, so a caller cannot tell a missing time from an
            // unreadable one.
            return 0L;
        }
    }
}
