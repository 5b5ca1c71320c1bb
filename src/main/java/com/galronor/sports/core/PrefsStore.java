package com.galronor.sports.core;

import android.content.Context;

/** A named prefs file (see {@link SharedPrefs}). */
public class PrefsStore extends SharedPrefs {
    protected PrefsStore(Context context, String file) {
        super(context, file);
    }

    public static PrefsStore open(Context context, String file) {
        return new PrefsStore(context, file);
    }
}
