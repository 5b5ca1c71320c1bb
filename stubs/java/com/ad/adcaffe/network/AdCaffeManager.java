// Stand-in for the AdCaffe ads SDK's manager (not served by any registry here): the SDK singleton,
// keeping the application context it was first given.
package com.ad.adcaffe.network;

import android.content.Context;

public class AdCaffeManager {
    private static AdCaffeManager instance;
    private final Context context;

    private AdCaffeManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AdCaffeManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdCaffeManager(context);
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }
}
