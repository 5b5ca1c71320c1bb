/*
 * Reads user properties back from a SharedPreferences file; missing keys read as null or false.
 */
package com.galronor.sports.core;

import android.content.SharedPreferences;

/** Read side of the user-property prefs file. */
public class UserPropertyStorage {
    private final SharedPreferences prefs;

    public UserPropertyStorage(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    /** The stored custom properties; empty when none are stored. */
    public CustomUserProperty getCustomUserProperty() {
        return CustomUserProperty.parse(prefs.getString("KEY_CUSTOM_USER_PROPERTY", null));
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    /**
     * A missing key reads as false, so use contains to tell it apart from a stored false.
     */
    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }
}
