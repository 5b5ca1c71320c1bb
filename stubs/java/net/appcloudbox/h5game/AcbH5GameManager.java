// Stand-in for the appcloudbox H5 game SDK (not served by any registry here): remembers what it is told.
package net.appcloudbox.h5game;

import android.app.Application;

public class AcbH5GameManager {
    public static Application application;
    public static boolean gdprConsentGranted;
    public static String customerUserId;

    public static void initialize(Application app) {
        application = app;
    }

    public static void setGDPRConsentGranted(boolean granted) {
        gdprConsentGranted = granted;
    }

    public static void setCustomerUserID(String id) {
        customerUserId = id;
    }
}
