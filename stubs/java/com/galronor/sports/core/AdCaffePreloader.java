// Stand-in for the AdCaffe SDK's preloader (the SDK is not served by any registry here): a load
// "fetches" one local ad on the main thread and adds it to AdManager's queue; no network.
package com.galronor.sports.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ad.adcaffe.Model.Ad;

public class AdCaffePreloader {
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AdCaffePreloader(Context context) {
        this.context = context;
    }

    public void loadInterstitial() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AdManager manager = AdManager.getInstance(context);
                if (manager != null) {
                    manager.addAd(new Ad());
                }
            }
        });
    }

    public void loadRewardAd() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AdManager manager = AdManager.getInstance(context);
                if (manager != null && manager.rewardAds != null) {
                    manager.rewardAds.add(new Ad());
                }
            }
        });
    }
}
