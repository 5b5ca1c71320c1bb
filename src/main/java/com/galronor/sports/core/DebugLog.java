package com.galronor.sports.core;

/** The debug switch: on when set here or when the config's libCommons/Debug/Enable is true. */
public final class DebugLog {
    public static boolean enabled = false;

    private DebugLog() {
    }

    public static boolean isEnabled() {
        return enabled || HSConfig.getBoolean(false, "libCommons", "Debug", "Enable");
    }

    public static boolean isDebug() {
        return isEnabled();
    }
}
