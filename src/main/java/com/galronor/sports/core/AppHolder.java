/*
 * Keeps one static Application so any code can fetch a Context; getContext throws until
 * setApplication has stored one.
 */
package com.galronor.sports.core;

import android.app.Application;
import android.content.Context;

public final class AppHolder {
    public static Application application = null;

    public static synchronized Context getContext() {
        if (application == null)
            throw new RuntimeException("Please call AcbAPTrident.initialize() before use any function.");
        return application;
    }

    public static synchronized boolean setApplication(Application app) {
        // Returns true when the stored instance was replaced; passing the same instance again
        // returns false.
        if (application == null || application != app) {
            application = app;
            return true;
        } else {
            return false;
        }
    }
}
