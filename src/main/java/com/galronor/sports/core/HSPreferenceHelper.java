package com.galronor.sports.core;

import android.content.Context;

/** A named prefs file, under the name the duties use (see PreferenceHelper). */
public class HSPreferenceHelper extends PreferenceHelper {
    protected HSPreferenceHelper(Context context, String file) {
        super(context, file);
    }

    public static HSPreferenceHelper create(Context context, String file) {
        return new HSPreferenceHelper(context, file);
    }
}
