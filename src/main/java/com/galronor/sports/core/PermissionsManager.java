/*
 * Checks an activity's permissions one by one and calls back exactly once: granted if every
 * permission is held, or denied with the first one missing.
 */
package com.galronor.sports.core;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.Set;

/** Checks system permissions for an activity: granted when all are held, else denied with the first missing one. */
public final class PermissionsManager {
    private static final PermissionsManager INSTANCE = new PermissionsManager();

    public static PermissionsManager getInstance() {
        return INSTANCE;
    }

    public void requestPermissions(Activity activity, Set<String> permissions, PermissionsResultAction action) {
        for (String permission : permissions) {
            // A null activity counts as denied for the first permission, and an empty set is
            // granted straight away.
            if (activity == null || activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                action.onDenied(permission);
                return;
            }
        }
        action.onGranted();
    }
}
