package com.galronor.sports.core;

import android.content.Context;

/** Session times kept for AutopilotSessionManager, in the Trident prefs (see {@link AppPrefs}). */
public final class SessionPrefs {
    private SessionPrefs() {
    }

    public static void setFirstSessionStart(Context context, long millis) {
        AppPrefs.setFirstSessionStart(context, millis);
    }

    public static long getFirstSessionStart(Context context) {
        return AppPrefs.getFirstSessionStart(context);
    }

    public static long getLastSessionEnd(Context context) {
        return AppPrefs.getLastSessionEnd(context);
    }

    public static void setLastSessionEnd(Context context, long millis) {
        AppPrefs.setLastSessionEnd(context, millis);
    }

    public static float getTotalUsageSeconds(Context context) {
        return AppPrefs.getTotalUsageSeconds(context);
    }

    public static void setTotalUsageSeconds(Context context, float seconds) {
        AppPrefs.setTotalUsageSeconds(context, seconds);
    }

    public static void onFirstSessionSave(Context context) {
        AppPrefs.saveAppVersion(context);
    }
}
