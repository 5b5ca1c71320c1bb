// Stand-in for the GroMore (bytedance msdk) ads SDK's reward video (not served by any registry
// here): one local placeholder video for an ad unit, with no bidding (pre-eCPM "0"). showRewardAd
// plays it on the main thread to its end: shown, video complete, reward verified, closed. After
// destroy() it shows nothing.
package com.bytedance.msdk.api.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class TTRewardAd {
    private final String adUnitId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean destroyed;

    public TTRewardAd(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** The ad-network slot that served the ad: the stand-in has one network, the unit itself. */
    public String getAdNetworkRitId() {
        return adUnitId;
    }

    /** The pre-bid eCPM in cents, as text. */
    public String getPreEcpm() {
        return "0";
    }

    public void destroy() {
        destroyed = true;
    }

    /**
     * This stub plays at once without any load, unlike the msdk TTRewardAd, where loadRewardAd
     * must first load an ad before showRewardAd can show it.
     */
    public void showRewardAd(Activity activity, final TTRewardedAdListener listener) {
        if (destroyed || listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRewardedAdShow();
                listener.onVideoComplete();
                listener.onRewardVerify(new RewardItem());
                listener.onRewardedAdClosed();
            }
        });
    }
}
