package com.galronor.sports.core;

/** Reports an internal event with one parameter to analytics. */
public final class EventReporter {
    private EventReporter() {
    }

    public static void report(String event, String key, String value) {
        Analytics.logEvent(event, key, value);
    }
}
