package com.galronor.sports.core;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/** Day checks of stored times (see DateUtil). */
public final class FirstEnterTracker {
    private FirstEnterTracker() {
    }

    public static boolean isToday(long millis) {
        return DateUtil.isToday(millis);
    }

    /** A server time "yyyy-MM-dd HH:mm:ss" in milliseconds; 0 when it cannot be read. */
    public static long parseEndTime(String endTime) {
        if (endTime == null) {
            return 0L;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(endTime).getTime();
        } catch (ParseException e) {
            return 0L;
        }
    }
}
