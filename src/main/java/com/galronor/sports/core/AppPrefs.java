/*
 * Stores app-wide values in one private SharedPreferences file: identifiers, consent, a request
 * counter, session timing and version info. Every write goes through apply(), so the in-memory
 * preferences change at once and the disk write happens later. Two values are also cached in
 * static fields: the installation id and the session start. After the first read,
 * getInstallationId and getSessionDuration use those fields and not the file. setSessionStart
 * should run before getSessionDuration; otherwise the duration is measured from the stored start,
 * or from ten seconds before the first call.
 */
package com.galronor.sports.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import java.util.UUID;

public class AppPrefs {
    /**
     * Process-wide cache filled by getInstallationId; while null or empty the id is read from, or
     * created in, preferences.
     */
    public static String installationId;
    /**
     * Zero means unset in this process; setSessionStart fills it and getSessionDuration loads it
     * lazily.
     */
    public static long sessionStartMillis;

    public static void setAdSegmentId(Context context, String adSegmentId){
        getPrefs(context).edit().putString("prefs_key_ad_segment_id", adSegmentId).apply();
    }

    public static void setCustomerUserId(Context context, String userId) {
        getPrefs(context).edit().putString("Prefs_key.Customer.UserId", userId).apply();
    }

    public static float getTotalUsageSeconds(Context context) {
        return getPrefs(context).getFloat("session.total_usage_seconds", 0F);
    }

    public static void setTotalUsageSeconds(Context context, float seconds) {
        getPrefs(context).edit().putFloat("session.total_usage_seconds", seconds).apply();
    }

    public static void setSessionStart(Context context, long currentTimeMillis) {
        sessionStartMillis = currentTimeMillis;
        getPrefs(context).edit().putLong("prefs_key_session_start_time_millis", currentTimeMillis).apply();
    }

    public static void setFirstSessionStart(Context context, long currentTimeMillis) {
        // Only the first call with nothing stored (or a stored value of zero or less) writes, so
        // later calls are no-ops: a first call with 1000 then one with 5000 keeps 1000.
        if (getPrefs(context).getLong("session.first_session_start_time", 0) <= 0) {
            getPrefs(context).edit().putLong("session.first_session_start_time", currentTimeMillis).apply();
        }
    }

    public static long getFirstSessionStart(Context context) {
        return getPrefs(context).getLong("session.first_session_start_time", 0);
    }

    public static long getSessionDuration(Context context) {
        // With no start set in this process, the stored start is used, and if none is stored the
        // default is now minus 10000, so the first result is about 10000 ms; that fallback is then
        // cached and later results grow from it.
        if (sessionStartMillis == 0) {
            sessionStartMillis = getPrefs(context).getLong("prefs_key_session_start_time_millis", System.currentTimeMillis() - 10000);
        }

        return System.currentTimeMillis() - sessionStartMillis;
    }

    public static int getRequestCount(Context context) {
        // An absent count reads as 1, so the first incrementRequestCount stores 2.
        return getPrefs(context).getInt("request_count_id", 1);
    }

    public static void incrementRequestCount(Context context) {
        getPrefs(context).edit().putInt("request_count_id", getRequestCount(context) + 1).apply();
    }

    public static void setGdprConsent(Context context, boolean isGdprConsentGranted) {
        getPrefs(context).edit().putBoolean("prefs_key_is_gdpr_consent_granted", isGdprConsentGranted).apply();
    }

    /**
     * Returns null when consent was never recorded, keeping "not asked" apart from false; any
     * exception also yields null.
     */
    public static Boolean getGdprConsent(Context context) {
        try {
            final SharedPreferences prefs = getPrefs(context);
            if (!prefs.contains("prefs_key_is_gdpr_consent_granted")) {
                return null;
            }

            return prefs.getBoolean("prefs_key_is_gdpr_consent_granted", false);
        } catch (Throwable th) {
        }

        return null;
    }

    /**
     * Synchronized so threads racing on the first call share one cached id instead of each making
     * a UUID. A random UUID is created only when none is stored, so the id stays the same until
     * app data is cleared.
     */
    public static synchronized String getInstallationId(Context context) {
        if (TextUtils.isEmpty(installationId)) {
            final SharedPreferences prefs = getPrefs(context);
            String reqid = prefs.getString("app.installation.uuid", "");
            if (TextUtils.isEmpty(reqid)) {
                reqid = UUID.randomUUID().toString();
                prefs.edit().putString("app.installation.uuid", reqid).apply();
            }

            installationId = reqid;
        }
        return installationId;
    }

    public static String getCustomerUserId(Context context){
        return getPrefs(context).getString("Prefs_key.Customer.UserId", "");
    }

    public static String getAdSegmentId(Context context){
        return getPrefs(context).getString("prefs_key_ad_segment_id", "");
    }

    public static void setLastSessionEnd(Context context, long ts) {
        getPrefs(context).edit().putLong("session.last_session_end_time", ts).apply();
    }

    public static long getLastSessionEnd(Context context) {
        return getPrefs(context).getLong("session.last_session_end_time", 0);
    }

    public static void saveAppVersion(Context context){
        // One editor carries all three values, so they are applied together.
        final SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putInt("app.version.code", AppVersionHelper.getVersionCode(context));
        editor.putString("app.version.name",AppVersionHelper.getVersionName(context));
        editor.putString("os.version.name", Build.VERSION.RELEASE);
        editor.apply();
    }

    public static void setOaid(Context context, String oaid) {
        getPrefs(context).edit().putString("prefs_key_oaid", oaid).apply();
    }

    public static String getOaid(Context context) {
        return getPrefs(context).getString("prefs_key_oaid", "");
    }

    public static SharedPreferences getPrefs(Context context) {
        // Every accessor goes through this one named file in private mode.
        return context.getSharedPreferences("PREFS_AP_TRIDENT", Context.MODE_PRIVATE);
    }


}
