// Stand-in for the appcloudbox APEvent SDK (not served by any registry here): remembers what it is told.
package net.appcloudbox.apevent;

import android.app.Application;

public class AcbAPEvent {
    public static Application application;
    public static boolean gdprConsentGranted;
    public static String customerUserId;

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
