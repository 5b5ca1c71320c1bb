/*
 * The callback a permission check ends with: granted, or denied naming a permission.
 */
package com.galronor.sports.core;

/** Outcome of a system permission request. */
public abstract class PermissionsResultAction {
    public PermissionsResultAction() {
    }

    public abstract void onGranted();

    public abstract void onDenied(String permission);
}
