package com.galronor.sports.core;

import android.content.Context;

import com.tormerio.app.framework.HSApplication;

public final class PrefsManager {
    private PrefsManager() {
    }

    public static PrefsStore getStore(Context context, String file) {
        return PrefsStore.open(context, file);
    }

    /** The app-wide default file. */
    public static PrefsStore getDefault() {
        return PrefsStore.open(HSApplication.getContext(), SharedPrefs.DEFAULT_FILE);
    }
}
