/*
 * Runs a task in place on the caller's thread and never lets it throw.
 */
package com.galronor.sports.core;

import android.util.Log;

/**
 * Runs a task that calls into an optional library: a missing class or method is logged with the
 * given message, any other failure is swallowed.
 */
public final class SafeRunner {
    private static final String TAG = "SafeRunner";

    private SafeRunner() {
    }

    /**
     * The two messages are used only for the linkage errors; callers cannot tell whether the task
     * completed, and any other throwable, errors included, ends the run silently.
     */
    public static void run(Runnable task, String classMissingMsg, String methodMissingMsg) {
        try {
            task.run();
        } catch (NoClassDefFoundError e) {
            Log.w(TAG, classMissingMsg);
        } catch (NoSuchMethodError e) {
            Log.w(TAG, methodMissingMsg);
        } catch (Throwable ignored) {
        }
    }
}
