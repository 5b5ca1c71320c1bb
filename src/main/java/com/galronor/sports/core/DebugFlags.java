package com.galronor.sports.core;

/** Whether debug behaviour is on: the same switch as {@link DebugLog}. */
public final class DebugFlags {
    private DebugFlags() {
    }

    public static boolean isDebugEnabled() {
        return DebugLog.isEnabled();
    }
}
