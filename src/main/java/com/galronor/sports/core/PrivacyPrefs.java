/*
 * Stores privacy flags in the "optimizer_privacy" SharedPrefs file. isPrivacyAccepted first calls
 * markFreshUser, which sets the fresh-user flag only when DebugLog is enabled. It then treats
 * anyone not marked fresh as accepted, so with DebugLog disabled and the flag never set, it
 * returns true.
 */
package com.galronor.sports.core;

import com.tormerio.app.framework.HSApplication;

public class PrivacyPrefs
{
    public static void setPrivacyGranted() {
        SharedPrefs.getInstance(HSApplication.getContext(), "optimizer_privacy").putBoolean("PREF_KEY_PRIVACY_GRANTED", true);
    }

    public static boolean isFreshUser() {
        return SharedPrefs.getInstance(HSApplication.getContext(), "optimizer_privacy").getBoolean("PREF_KEY_FRESH_USER", false);
    }

    public static boolean isPrivacyAccepted() {
        // Because of this call, every check made with DebugLog enabled marks the user fresh, and
        // acceptance then depends only on PREF_KEY_PRIVACY_GRANTED.
        markFreshUser();
        return (!isFreshUser()) || (SharedPrefs.getInstance(HSApplication.getContext(), "optimizer_privacy").getBoolean("PREF_KEY_PRIVACY_GRANTED", false));
    }

    public static void markFreshUser() {
        if (DebugLog.isEnabled()) {
            SharedPrefs.getInstance(HSApplication.getContext(), "optimizer_privacy").putBoolean("PREF_KEY_FRESH_USER", true);
        }
    }
}
