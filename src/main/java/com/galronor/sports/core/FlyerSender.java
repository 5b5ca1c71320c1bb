package com.galronor.sports.core;

import android.content.Context;

/** Starts AppsFlyer reporting for this install. */
public final class FlyerSender {
    private FlyerSender() {
    }

    public static void send(Context context) {
        AttributionHelper.initAppsFlyer();
    }
}
