/*
 * Writes to Android's log under one tag; the context arguments are accepted but not used.
 */
package com.galronor.sports.core;

import android.content.Context;
import android.util.Log;

/** Logging of the autopilot pieces. */
public final class Logger {
    private static final String TAG = "Autopilot";

    private Logger() {
    }

    public static void error(Context context, String msg) {
        Log.e(TAG, msg);
    }

    public static void warn(Context context, String msg) {
        Log.w(TAG, msg);
    }
}
