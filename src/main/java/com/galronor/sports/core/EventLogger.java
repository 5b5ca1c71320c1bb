package com.galronor.sports.core;

import android.util.Log;

/** Logs an app event. */
public class EventLogger {
    private static final String TAG = "EventLogger";

    public static void log(String event) {
        Log.i(TAG, event);
    }
}
