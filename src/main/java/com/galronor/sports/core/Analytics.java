/*
 * Formats analytics events into single strings, keeps each one in a shared in-memory list and
 * writes it to logcat at debug level. The logEvent variants, topic events and task events all go
 * through record, which sets the text layout.
 */
package com.galronor.sports.core;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * App analytics: each event goes to logcat and to {@link #events}, where a test can read it
 * ("name" or "name key=value ...", topic events as "topicId:event").
 */
public final class Analytics {
    private static final String TAG = "Analytics";
    /**
     * The synchronized list guards single adds; a reader that iterates it has to hold the list's
     * lock.
     */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private Analytics() {
    }

    /** Records an event with key/value pairs. */
    public static void record(String name, String... keyValues) {
        StringBuilder entry = new StringBuilder(name);
        // Pairs are read two at a time, and a trailing key without a value is dropped: record("a",
        // "k", "v", "x") gives "a k=v".
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            entry.append(' ').append(keyValues[i]).append('=').append(keyValues[i + 1]);
        }
        events.add(entry.toString());
        Log.d(TAG, entry.toString());
    }

    public static void logEvent(String name) {
        record(name);
    }

    public static void logEvent(String name, double value) {
        record(name, "value", String.valueOf(value));
    }

    public static void logEvent(String name, String key, String value) {
        record(name, key, value);
    }

    public static void logTopicEvent(String topicId, String event) {
        record(topicId + ":" + event);
    }

    /** An event of a task dialog: the task's id and the event's code. */
    public static void logTaskEvent(int taskId, int eventCode) {
        // logTaskEvent(5, 2) records "Task_Event TaskId=5 Event=2".
        record("Task_Event", "TaskId", String.valueOf(taskId), "Event", String.valueOf(eventCode));
    }
}
