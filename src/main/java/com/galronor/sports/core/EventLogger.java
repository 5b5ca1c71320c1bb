/*
 * log writes an event name to logcat at info level. logEvent does the same for an AutopilotEvent's
 * name and also passes that name to Analytics.record.
 */
package com.galronor.sports.core;

import android.util.Log;

import net.appcloudbox.autopilot.core.serviceManager.service.isolated.eventLog.AutopilotEvent;

/** Logs an app event; an instance is an autopilot account's logger, recording its events in Analytics. */
public class EventLogger {
    private static final String TAG = "EventLogger";

    public static void log(String event) {
        Log.i(TAG, event);
    }

    public void logEvent(AutopilotEvent event) {
        log(event.getName());
        Analytics.record(event.getName());
    }
}
