// Stand-in for the appcloudbox ads SDK entry (not served by any registry here): remembers the GDPR
// answer and the current activity; the real SDK's shortened member names are kept because callers use them.
package net.appcloudbox;

import android.app.Activity;

public class AcbAds {
    private static final AcbAds INSTANCE = new AcbAds();
    public int gdprUser;
    public int gdprGranted;
    public Activity activity;

    public static AcbAds ii() {
        return INSTANCE;
    }

    public static AcbAds getInstance() {
        return INSTANCE;
    }

    /** The activity the ads show over (the main screen tells it). */
    public void u(Activity activity) {
        this.activity = activity;
    }

    /** Same as u (the prize-wheel page tells it). */
    public void w(Activity activity) {
        this.activity = activity;
    }

    /** Sets the GDPR user type and whether consent is granted. */
    public void y(int gdprUser, int granted) {
        this.gdprUser = gdprUser;
        this.gdprGranted = granted;
    }
}
