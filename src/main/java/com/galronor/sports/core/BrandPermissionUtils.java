/*
 * Keeps the latest permission request in one static slot until something answers it; a new request
 * replaces the previous one. BrandPermission wraps a permission type with value equality, so a set
 * of them holds each type once.
 */
package com.galronor.sports.core;

import android.app.Activity;

import com.bytedance.bdp.PermissionRequestCallback;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

/** Mini-app (brand) permission requests: the pending request waits for the user's answer. */
public final class BrandPermissionUtils {
    /**
     * Null until the first request; nothing here clears it after an answer.
     */
    public static PendingRequest pending;

    private BrandPermissionUtils() {
    }

    public static final class BrandPermission {
        public final int permissionType;

        private BrandPermission(int permissionType) {
            this.permissionType = permissionType;
        }

        public static BrandPermission fromPermissionType(int type) {
            // Makes a new wrapper on each call, but equals() and hashCode() make two wrappers of
            // one type interchangeable in sets and maps.
            return new BrandPermission(type);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof BrandPermission && ((BrandPermission) o).permissionType == permissionType;
        }

        @Override
        public int hashCode() {
            // The type itself is the hash, consistent with equals comparing only the type.
            return permissionType;
        }
    }

    public static final class PendingRequest {
        public Activity activity;
        public String scope;
        public Set<BrandPermission> permissions;
        public LinkedHashMap<Integer, String> messages;
        public PermissionRequestCallback callback;
        public HashMap<String, String> extras;
    }

    public static void requestPermissions(Activity activity, String scope, Set<BrandPermission> permissions,
            LinkedHashMap<Integer, String> messages, PermissionRequestCallback callback, HashMap<String, String> extras) {
        // The arguments are stored by reference, so later changes to the caller's sets and maps
        // show in the pending request.
        PendingRequest request = new PendingRequest();
        request.activity = activity;
        request.scope = scope;
        request.permissions = permissions;
        request.messages = messages;
        request.callback = callback;
        request.extras = extras;
        pending = request;
    }
}
