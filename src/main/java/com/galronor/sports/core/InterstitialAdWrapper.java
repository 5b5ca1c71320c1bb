/*
 * Wraps an InterstitialView so its show, dismiss and click events reach the BaseAdWrapper hooks
 * onAdShown, onAdDismissed and onAdClicked. The listener is attached at construction, and show
 * displays the ad only when the view reports it as loaded.
 */
package com.galronor.sports.core;

import android.app.Activity;

import com.ad.adcaffe.adview.interstitial.InterstitialView;

public class InterstitialAdWrapper extends BaseAdWrapper {

    public InterstitialView interstitialView;

    public InterstitialAdWrapper(AdManager manager, InterstitialView interstitialView) {
        super(manager);
        this.interstitialView = interstitialView;
        // adListener is already set here, because Java runs field initializers after super() and
        // before the rest of the constructor body.
        interstitialView.setInterstitialAdListener(adListener);
    }

    public InterstitialView.InterstitialAdListener adListener = new InterstitialView.InterstitialAdListener() {
        // Load, no-ad and failure events are received but do nothing, so they never reach the
        // wrapper's hooks.
        @Override
        public void onLoaded(InterstitialView interstitialView) {
        }

        @Override
        public void onNoAdAvailable(InterstitialView interstitialView) {

        }

        @Override
        public void onFail(Exception e) {

        }

        @Override
        public void onShow(InterstitialView interstitialView) {
            onAdShown();
        }

        @Override
        public void onDismiss(InterstitialView interstitialView) {
            onAdDismissed();
        }

        @Override
        public void onClick(InterstitialView interstitialView) {
            onAdClicked();
        }
    };

    @Override
    public void show(Activity activity) {
        DebugLog.log("AcbAdcaffepandaNativeAd", "show(), interstitialView = " + interstitialView);
        // With no view, show returns without showing anything or reporting an error.
        if (interstitialView == null) return;
        DebugLog.log("AcbAdcaffepandaNativeAd", "showAd(), interstitialAd.isLoaded() = "
                + interstitialView.isAdLoaded());
        try {
            // If the ad is not loaded yet, nothing is shown and no error is reported.
            if (interstitialView.isAdLoaded()) {
                interstitialView.showAd();
            }
        } catch (Throwable t) {
            // Any Throwable from the view is logged and turned into the error from
            // AdErrorFactory.create(9), so show itself does not throw.
            t.printStackTrace();
            notifyError(AdErrorFactory.create(9));
        }
    }
}
