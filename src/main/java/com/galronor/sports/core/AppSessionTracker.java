/*
 * Tracks the most recently resumed activity through application lifecycle callbacks, and keeps a
 * timestamp that track sets. getInstance builds the tracker lazily for the current Application. It
 * builds a new one if the Application object has changed, and each build registers its own
 * callbacks.
 */
package com.galronor.sports.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.tormerio.app.framework.HSApplication;

import java.lang.ref.WeakReference;

/**
 * Follows the app's pages: the page in front (the reward videos of the result pages play over it)
 * and the last session mark a page made on resume.
 */
public final class AppSessionTracker {
    private static AppSessionTracker instance;

    private final Application app;
    /**
     * The reference is weak, so holding the page here does not keep a finished activity in memory.
     */
    private WeakReference<Activity> resumed = new WeakReference<>(null);
    private long lastTrackTime;

    private AppSessionTracker(Application app) {
        this.app = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Pausing does not clear this field, so a paused page that still lives is returned
                // as current.
                resumed = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Only the tracked page clears the reference; destroying any other activity leaves
                // it in place.
                if (resumed.get() == activity) {
                    resumed = new WeakReference<>(null);
                }
            }
        });
    }

    public static synchronized AppSessionTracker getInstance() {
        Application app = (Application) HSApplication.getContext().getApplicationContext();
        // Compared by identity, so a different Application object gets a fresh tracker.
        if (instance == null || instance.app != app) {
            instance = new AppSessionTracker(app);
        }
        return instance;
    }

    /** A page resumed: marks the session. */
    public void track() {
        // Wall-clock milliseconds; getLastTrackTime returns 0 until the first call.
        lastTrackTime = System.currentTimeMillis();
    }

    public long getLastTrackTime() {
        return lastTrackTime;
    }

    /** The page last resumed, while it lives. */
    @Nullable
    public Activity currentActivity() {
        return resumed.get();
    }
}
