/*
 * Tells whether the code runs in the app's main process, asking HSApplication.
 */
package com.galronor.sports.core;

import android.content.Context;

import com.tormerio.app.framework.HSApplication;

/** Which process the code runs in. */
public final class ProcessUtils {
    private ProcessUtils() {
    }

    public static boolean isMainProcess(Context context) {
        return HSApplication.isMainProcess();
    }
}
