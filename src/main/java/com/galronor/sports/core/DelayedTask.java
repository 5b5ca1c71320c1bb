/*
 * Keeps at most one pending runnable on the main thread's handler.
 */
package com.galronor.sports.core;

import android.os.Handler;
import android.os.Looper;

/** A one-shot timer on the main thread. */
public class DelayedTask {
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept after the task has run; cancel then removes nothing and just clears it.
     */
    private Runnable runnable;

    public void schedule(Runnable runnable, int delayMs) {
        // A new schedule drops the previous pending task, so only the latest one runs.
        cancel();
        this.runnable = runnable;
        handler.postDelayed(runnable, delayMs);
    }

    public void cancel() {
        if (runnable != null) {
            handler.removeCallbacks(runnable);
            runnable = null;
        }
    }
}
