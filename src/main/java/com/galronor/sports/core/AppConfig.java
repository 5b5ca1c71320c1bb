/*
 * Keeps launch records and a few process-wide settings. attach reads the previous launch from
 * SharedPrefs and builds this launch's record with the next launch id, the package version and the
 * OS release. It stores the first launch only once. onApplicationCreate later saves this launch so
 * that the next attach finds it. getList copies a config list and turns whole numbers into
 * Integer.
 */
package com.galronor.sports.core;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.tormerio.app.framework.HSApplication.LaunchInfo;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Launch bookkeeping: this launch's app and OS versions with a launch counter, the first launch
 * of the install and the previous launch, kept in the default prefs.
 */
public final class AppConfig {
    private static final String KEY_FIRST_LAUNCH = "hs.app.config.first_launch_info";
    private static final String KEY_LAST_LAUNCH = "hs.app.config.last_launch_info";

    /**
     * Null until init stores it.
     */
    private static String channel;
    private static LaunchInfo appInfo;
    private static LaunchInfo lastAppInfo;
    private static LaunchInfo sysInfo;

    /**
     * Plain static fields with no synchronization. These defaults hold until something assigns them.
     */
    public static int sessionCount = 0;
    public static String appName = "";
    public static String appId = "";
    public static String buildFlavor = "";
    public static String installChannel = "";
    public static String versionName = "1.0.0";
    public static String userId = "";
    public static String deviceId = "";
    public static boolean debugMode = false;
    public static int logLevel = 1;

    public static String sdkVersion =  "";

    private AppConfig() {
    }

    /**
     * Only the channel is kept; the context is not used.
     */
    public static void init(Context ctx, String channelId) {
        channel = channelId;
    }

    /** The list at the config key path (HSConfig), whole numbers as Integer; null if there is none. */
    public static List<?> getList(String... path) {
        Object value = HSConfig.get(path);
        List<Object> items = new ArrayList<>();
        if (value instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                items.add(((JSONArray) value).opt(i));
            }
        } else if (value instanceof List) {
            items.addAll((List<?>) value);
        } else {
            // Any other value, including a missing one, yields null rather than an empty list.
            return null;
        }
        ArrayList<Object> list = new ArrayList<>();
        for (Object item : items) {
            // A number counts as whole when its int value equals it: 3.0 becomes 3, 2.5 stays a
            // Double, and 5000000000L stays a Long because intValue wraps.
            boolean whole = item instanceof Number && ((Number) item).doubleValue() == ((Number) item).intValue();
            list.add(whole ? Integer.valueOf(((Number) item).intValue()) : item);
        }
        return list;
    }

    public static String getChannel() {
        return channel;
    }

    /** Works out this launch's info from the previous one. */
    public static void attach(Context ctx) {
        SharedPrefs prefs = SharedPrefs.getInstance(ctx);
        LaunchInfo last = LaunchInfo.parse(prefs.getString(KEY_LAST_LAUNCH, ""));
        sysInfo = new LaunchInfo();
        // When no previous record parses, the id starts at 1; otherwise it is one more than the
        // previous id.
        sysInfo.launchId = last == null ? 1 : last.launchId + 1;
        // These values remain -1 and "" when the package lookup throws.
        sysInfo.appVersionCode = -1;
        sysInfo.appVersion = "";
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            sysInfo.appVersionCode = info.versionCode;
            sysInfo.appVersion = info.versionName == null ? "" : info.versionName;
        } catch (Exception ignored) {
        }
        sysInfo.osVersion = Build.VERSION.RELEASE;
        // With no previous record, this launch is also reported as the previous one.
        lastAppInfo = last == null ? sysInfo : last;
        appInfo = LaunchInfo.parse(prefs.getString(KEY_FIRST_LAUNCH, ""));
        if (appInfo == null) {
            appInfo = sysInfo;
            // This is written only while no first-launch record exists, so later launches keep the
            // first one.
            prefs.putString(KEY_FIRST_LAUNCH, sysInfo.toString());
        }
    }

    /** Stores this launch as the previous one of the next launch. */
    public static void onApplicationCreate(Application app) {
        // attach must have run in this process first, because sysInfo is set only there and is
        // null before then.
        SharedPrefs.getInstance(app).putString(KEY_LAST_LAUNCH, sysInfo.toString());
    }

    /** The first launch of this install. */
    public static LaunchInfo getAppInfo() {
        return appInfo;
    }

    /** The previous launch (this one on the first launch). */
    public static LaunchInfo getLastAppInfo() {
        return lastAppInfo;
    }

    /** This launch. */
    public static LaunchInfo getSysInfo() {
        return sysInfo;
    }
}
