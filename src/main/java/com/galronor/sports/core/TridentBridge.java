/*
 * Gives the app one entry point to the Trident analytics tracker. initialize passes the
 * Application through AppHolder and starts the tracker, and the two setters store the consent
 * answer and the customer user id in AppPrefs. The setters take their context from AppHolder,
 * which initialize sets, so initialize must run first.
 */
package com.galronor.sports.core;

import android.app.Application;
import android.content.Context;

/** Facade of the Trident analytics. */
public final class TridentBridge {
    private TridentBridge() {
    }

    /** Hands the Application to the tracker, then starts it (its session listeners included). */
    public static void initialize(Application app) {
        AppHolder.setApplication(app);
        TridentEventTracker.getInstance().initialize();
    }

    /** Stored where the tracker reads it: uploads wait until an answer is stored. */
    public static void setGdprConsentGranted(boolean granted) {
        AppPrefs.setGdprConsent(AppHolder.getContext(), granted);
    }

    public static void setCustomerUserId(String id) {
        AppPrefs.setCustomerUserId(AppHolder.getContext(), id);
    }
}
