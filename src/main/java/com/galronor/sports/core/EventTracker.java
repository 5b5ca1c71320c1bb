package com.galronor.sports.core;

/** Event calls of the screens and task dialogs; recorded by {@link Analytics}. */
public final class EventTracker {
    private EventTracker() {
    }

    public static void logEvent(String name) {
        Analytics.record(name);
    }

    public static void logEvent(String name, String key, String value) {
        Analytics.record(name, key, value);
    }

    public static void trackEvent(int taskId, int eventCode) {
        Analytics.record("Task_Event", "TaskId", String.valueOf(taskId), "Event", String.valueOf(eventCode));
    }
}
