/*
 * Thin wrapper over Android logging. Errors are always written under the fixed tag. Debug output
 * goes to that tag and info output to the caller's tag, both only while enabled is set.
 */
package com.galronor.sports.core;

import android.util.Log;

/** Logging of the Trident analytics; debug output only while {@link #enabled}. */
public final class AppLogger {
    private static final String TAG = "Trident";
    public static boolean enabled = false;

    private AppLogger() {
    }

    public static void logDebug(String msg) {
        if (enabled) {
            Log.d(TAG, msg);
        }
    }

    public static void logError(String msg) {
        Log.e(TAG, msg);
    }

    public static void logInfo(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }
}
