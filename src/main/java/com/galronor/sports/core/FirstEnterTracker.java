package com.galronor.sports.core;

/** Day checks of stored times (see DateUtil). */
public final class FirstEnterTracker {
    private FirstEnterTracker() {
    }

    public static boolean isToday(long millis) {
        return DateUtil.isToday(millis);
    }
}
