/*
 * A static switch that every log call checks before writing to the platform log.
 */
package com.galronor.sports.core;

import android.util.Log;

/**
 * The debug switch: on when set here or when the config's libCommons/Debug/Enable is true; and the
 * ad layer's logging (log only while the switch is on).
 */
public final class DebugLog {
    /**
     * Public and mutable: setting it to true turns logging on whatever the config says.
     */
    public static boolean enabled = false;

    private DebugLog() {
    }

    public static boolean isEnabled() {
        // Checked on every call rather than cached.
        return enabled || HSConfig.getBoolean(false, "libCommons", "Debug", "Enable");
    }

    public static void log(String tag, String msg) {
        if (isEnabled()) {
            Log.d(tag, msg);
        }
    }
}
