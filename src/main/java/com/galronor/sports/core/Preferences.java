package com.galronor.sports.core;

import android.content.Context;

import com.tormerio.app.framework.HSApplication;

/** The app-wide default prefs file (see {@link SharedPrefs}). */
public class Preferences extends SharedPrefs {
    protected Preferences(Context context) {
        super(context, DEFAULT_FILE);
    }

    public static Preferences getInstance() {
        return new Preferences(HSApplication.getContext());
    }
}
