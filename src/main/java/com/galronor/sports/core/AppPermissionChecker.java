/*
 * Checks one permission against the application context.
 */
package com.galronor.sports.core;

import android.content.pm.PackageManager;

import com.tormerio.app.framework.HSApplication;

/** Whether the host app holds a system permission. */
public final class AppPermissionChecker {
    private AppPermissionChecker() {
    }

    public static boolean hasPermission(String permission) {
        // A null permission returns false before the system is asked.
        return permission != null
                && HSApplication.getContext().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
