package com.galronor.sports.core;

/** Marks the start of a usage session: the process start time and the launch count. */
public final class SessionTracker {
    private static final String KEY_LAUNCH_COUNT = "hs.app.session.launch_count";
    public static long startTime;

    private SessionTracker() {
    }

    public static void start() {
        startTime = System.currentTimeMillis();
        SharedPrefs prefs = SharedPrefs.getDefault();
        prefs.putInt(KEY_LAUNCH_COUNT, prefs.getInt(KEY_LAUNCH_COUNT, 0) + 1);
    }

    public static int getLaunchCount() {
        return SharedPrefs.getDefault().getInt(KEY_LAUNCH_COUNT, 0);
    }
}
