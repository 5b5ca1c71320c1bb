/*
 * Warms up the config and the default preferences at start-up, and wraps content provider calls so
 * that any failure yields null.
 */
package com.galronor.sports.core;

import android.net.Uri;
import android.os.Bundle;

import com.tormerio.app.framework.HSApplication;

/** Start-up warm-up: loads the config and opens the default prefs before anything reads them. */
public final class Preloader {
    private Preloader() {
    }

    public static void preload() {
        HSConfig.load(HSApplication.getContext());
        SharedPrefs.getDefault();
    }

    /** A provider call on the app context; a missing or failing provider gives null. */
    public static Bundle call(Uri uri, String method, String arg, Bundle extras) {
        try {
            return ProviderCaller.call(HSApplication.getContext(), uri, method, arg, extras);
        } catch (Throwable e) {
            return null;
        }
    }
}
