package com.galronor.sports.core;

import com.tormerio.app.framework.HSApplication;

/** Start-up warm-up: loads the config and opens the default prefs before anything reads them. */
public final class Preloader {
    private Preloader() {
    }

    public static void preload() {
        RemoteConfig2.load(HSApplication.getContext());
        SharedPrefs.getDefault();
    }
}
