/*
 * Keeps one counter per calendar day in its own prefs file, keyed by the date, and logs the new
 * count with each share; keys of past days are left in place.
 */
package com.galronor.sports.core;

import com.tormerio.app.framework.HSApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Counts the invite shares (share id 51) per day, in prefs, and logs each one. */
public final class ShareStatsTracker {
    private static final String PREFS_FILE = "optimizer_share_stats";

    private ShareStatsTracker() {
    }

    public static void recordShareSucceeded() {
        SharedPrefs prefs = SharedPrefs.getInstance(HSApplication.getContext(), PREFS_FILE);
        String key = todayKey();
        // Today's count plus one, so the first share of a day logs 1.
        int count = prefs.getInt(key, 0) + 1;
        prefs.putInt(key, count);
        Analytics.logEvent("Invite_Share_Succeeded", "count_today", String.valueOf(count));
    }

    /** Today's invite shares. */
    public static int getTodayCount() {
        return SharedPrefs.getInstance(HSApplication.getContext(), PREFS_FILE).getInt(todayKey(), 0);
    }

    private static String todayKey() {
        // The date uses the device's default time zone, so the count rolls over at local midnight;
        // the fixed US locale keeps the key's digits ASCII in any device language.
        return "invite_share_count_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
