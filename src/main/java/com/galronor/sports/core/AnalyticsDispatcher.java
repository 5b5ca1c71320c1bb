/*
 * Hands analytics and AppsFlyer commands to Preloader.call, addressed to content-provider URIs
 * built from the app's own package name. Each static method picks one of two authorities and a
 * method-name string. Event-logging methods pack the event id and a Serializable value map into a
 * Bundle. No state is kept between calls.
 */
package com.galronor.sports.core;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.tormerio.app.framework.HSApplication;

import java.io.Serializable;
import java.util.Map;

public class AnalyticsDispatcher {

    public static void stop() {
        Preloader.call(analyticsUri(HSApplication.getContext()), "METHOD_STOP", null, null);
    }

    public static void startFlurry() {
        Preloader.call(analyticsUri(HSApplication.getContext()), "METHOD_START_FLURRY", null, null);
    }

    public static void stopFlurry() {
        Preloader.call(analyticsUri(HSApplication.getContext()), "METHOD_STOP_FLURRY", null, null);
    }

    public static Uri analyticsUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".framework_analytics");
    }

    public static Uri appsFlyerUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".framework_appsFlyerEvent");
    }

    public static void reportAppsFlyerSession(Context context) {
        Preloader.call(appsFlyerUri(HSApplication.getContext()), "METHOD_LOG_APPSFLYER_REPORT_TRACK_SESSION", null, null);
    }

    public static void logAppsFlyerEvent(String eventId, Map<String, Object> eventValue) {
        Bundle args = new Bundle();
        args.putString("EXTRA_EVENT_ID", eventId);
        // Unlike logEvent, the map is cast without a check, so a non-Serializable map fails here
        // with a ClassCastException.
        args.putSerializable("EXTRA_EVENT_VALUE", (Serializable) eventValue);
        Preloader.call(appsFlyerUri(HSApplication.getContext()), "METHOD_LOG_APPFLYER_EVENT", null, args);
    }

    public static void start() {
        Preloader.call(analyticsUri(HSApplication.getContext()), "METHOD_START", null, null);
    }

    public static void logEvent(String eventId, Map<String, String> eventValue) {
        Bundle args = new Bundle();
        args.putString("EXTRA_EVENT_ID", eventId);
        // A null map also fails instanceof. In that case no call is made: it throws AssertionError
        // only when debug logging is enabled, and is silently dropped otherwise.
        if (eventValue instanceof Serializable) {
            args.putSerializable("EXTRA_EVENT_VALUE", (Serializable) eventValue);
            Preloader.call(analyticsUri(HSApplication.getContext()), "METHOD_LOG_EVENT", null, args);
        } else {
            if (DebugLog.isEnabled()) {
                throw new AssertionError("Arg 2 eventValue map must be instanceof Serializable. (Event: " + eventId + ")");
            }
        }
    }
}
