/*
 * A thin wrapper over one private SharedPreferences file per instance. Every getter reads straight
 * through with the given default. Every setter opens its own editor and applies it, so writes are
 * asynchronous and several puts are separate edits. Instances are not cached: each getInstance
 * builds a new wrapper, while the platform hands back the same underlying preferences for the same
 * file name.
 */
package com.galronor.sports.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormerio.app.framework.HSApplication;

/**
 * A wrapper over one named SharedPreferences file; writes are applied asynchronously.
 */
public class SharedPrefs {
    public static final String DEFAULT_FILE = "hs_default_prefs";

    protected final SharedPreferences prefs;

    protected SharedPrefs(Context context, String file) {
        // MODE_PRIVATE keeps the file readable by this app only.
        prefs = context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    /** The app-wide default file. */
    public static SharedPrefs getDefault() {
        // Uses the application context, so it works without an activity.
        return getInstance(HSApplication.getContext());
    }

    public static SharedPrefs getInstance(Context context) {
        return new SharedPrefs(context, DEFAULT_FILE);
    }

    public static SharedPrefs getInstance(Context context, String file) {
        return new SharedPrefs(context, file);
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        // apply updates memory at once and the disk later, so a read right after the write already
        // sees the new value.
        prefs.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public float getFloat(String key, float def) {
        return prefs.getFloat(key, def);
    }

    public void putFloat(String key, float value) {
        prefs.edit().putFloat(key, value).apply();
    }

    /** The stored string, or def when it is missing or empty. */
    public String getStringOrDefault(String key, String def) {
        String value = prefs.getString(key, null);
        // Unlike getString, a stored empty string also yields def.
        return value == null || value.isEmpty() ? def : value;
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    public void clear() {
        // Empties only this wrapper's file.
        prefs.edit().clear().apply();
    }
}
