package com.galronor.sports.core;

import android.content.Context;

/** A named prefs file (see {@link SharedPrefs}). */
public class PreferenceHelper extends SharedPrefs {
    protected PreferenceHelper(Context context, String file) {
        super(context, file);
    }

    public static PreferenceHelper create(Context context, String file) {
        return new PreferenceHelper(context, file);
    }
}
