package com.galronor.sports.core;

import android.app.Application;

/** Facade of the Trident analytics. */
public final class TridentBridge {
    static Application application;
    static boolean gdprConsentGranted;
    static String customerUserId;

    private TridentBridge() {
    }

    public static void initialize(Application app) {
        application = app;
    }

    public static void setGdprConsentGranted(boolean granted) {
        gdprConsentGranted = granted;
    }

    public static void setCustomerUserId(String id) {
        customerUserId = id;
    }
}
