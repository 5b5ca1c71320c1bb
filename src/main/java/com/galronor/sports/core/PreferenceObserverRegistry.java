package com.galronor.sports.core;

import android.content.Context;

/** A named prefs file (see {@link SharedPrefs}). */
public class PreferenceObserverRegistry extends SharedPrefs {
    protected PreferenceObserverRegistry(Context context, String file) {
        super(context, file);
    }

    public static PreferenceObserverRegistry getPreferences(Context context, String file) {
        return new PreferenceObserverRegistry(context, file);
    }

    public static PreferenceObserverRegistry getInstance(Context context, String file) {
        return new PreferenceObserverRegistry(context, file);
    }

    public static PreferenceObserverRegistry create(Context context, String file) {
        return new PreferenceObserverRegistry(context, file);
    }

    public static PreferenceObserverRegistry getPrefs(Context context, String file) {
        return new PreferenceObserverRegistry(context, file);
    }
}
