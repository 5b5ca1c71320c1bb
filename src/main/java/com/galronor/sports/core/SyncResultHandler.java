/*
 * Writes one debug log line tagged SyncResultHandler with the screen's simple class name; a null
 * activity is skipped as well.
 */
package com.galronor.sports.core;

import android.app.Activity;
import android.util.Log;

/** Takes a sync result for a screen: logs it; a finishing screen is left alone. */
public final class SyncResultHandler {
    private SyncResultHandler() {
    }

    public static void handle(boolean success, Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Log.d("SyncResultHandler", (success ? "sync done for " : "sync failed for ") + activity.getClass().getSimpleName());
    }
}
