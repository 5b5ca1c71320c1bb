/*
 * start stamps the process start time and adds one to the launch count in the default prefs. It
 * then loads the saved session state and registers lifecycle callbacks that report every activity
 * start and stop. Each call counts another launch and registers the callbacks again, so it is
 * meant to run once per process.
 */
package com.galronor.sports.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.tormerio.app.framework.HSApplication;

/**
 * Marks the start of a usage session: the process start time and the launch count; and feeds
 * activity starts and stops to {@link AutopilotSessionManager}, which forms the sessions.
 */
public final class SessionTracker {
    private static final String KEY_LAUNCH_COUNT = "hs.app.session.launch_count";
    /**
     * 0 until start runs; public for reads.
     */
    public static long startTime;

    private SessionTracker() {
    }

    public static void start() {
        startTime = System.currentTimeMillis();
        SharedPrefs prefs = SharedPrefs.getDefault();
        // The count starts from 0, so the first launch stores 1.
        prefs.putInt(KEY_LAUNCH_COUNT, prefs.getInt(KEY_LAUNCH_COUNT, 0) + 1);

        Application app = (Application) HSApplication.getContext();
        // The session info is loaded before the callbacks are registered, so the first activity
        // start is reported against loaded state.
        AutopilotSessionManager.getInstance().loadSessionInfo(app);
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Every activity is reported, so moving from one activity to another reports a
                // start and a stop.
                AutopilotSessionManager.getInstance().onActivityStart();
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                AutopilotSessionManager.getInstance().onActivityStop();
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Reads the stored count, which is 0 before the first start.
     */
    public static int getLaunchCount() {
        return SharedPrefs.getDefault().getInt(KEY_LAUNCH_COUNT, 0);
    }
}
