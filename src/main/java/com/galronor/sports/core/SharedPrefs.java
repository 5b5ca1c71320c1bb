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
        prefs = context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    /** The app-wide default file. */
    public static SharedPrefs getDefault() {
        return getInstance(HSApplication.getContext());
    }

    public static SharedPrefs getInstance(Context context) {
        return new SharedPrefs(context, DEFAULT_FILE);
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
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
}
