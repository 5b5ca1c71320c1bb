package com.galronor.sports.core;

import android.util.Log;

/** Debug switch and logging of the ad layer. */
public final class DebugFlags2 {
    private DebugFlags2() {
    }

    public static boolean isDebug() {
        return DebugLog.isEnabled();
    }

    public static void log(String tag, String msg) {
        if (isDebug()) {
            Log.d(tag, msg);
        }
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, msg);
    }
}
