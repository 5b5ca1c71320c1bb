package com.galronor.sports.core;

/** Event calls of the screens; recorded by {@link Analytics}. */
public final class Analytics2 {
    private Analytics2() {
    }

    public static void logEvent(String name, String... keyValues) {
        Analytics.record(name, keyValues);
    }

    public static void logEventWithParam(String name, String key, String value) {
        Analytics.record(name, key, String.valueOf(value));
    }

    public static void onEvent(String name) {
        Analytics.record(name);
    }

    public static void trackEvent(String name) {
        Analytics.record(name);
    }

    public static void trackEvent(String name, String key, String value) {
        Analytics.record(name, key, value);
    }
}
