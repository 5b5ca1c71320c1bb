/*
 * Wraps a TTRewardAd so its listener events reach the BaseRewardedAdWrapper hooks. Show and click
 * events also report the ad network id and the eCPM through the AdManager. show passes the same
 * rewardListener every time. doRelease destroys the ad on the main thread and clears the field,
 * after which show does nothing.
 */
package com.galronor.sports.core;

import android.app.Activity;
import android.util.Log;

import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.reward.TTRewardAd;
import com.bytedance.msdk.api.reward.TTRewardedAdListener;

public class RewardedVideoAdWrapper extends BaseRewardedAdWrapper {

    public RewardedVideoAdWrapper(AdManager manager, TTRewardAd rewardAd) {
        super(manager);
        // Field initializers, including rewardListener, run before this line, so the listener
        // exists before any show call.
        this.rewardAd = rewardAd;
    }

    public TTRewardAd rewardAd;

    /**
     * rewardGiven is shared by onRewardVerify and onVideoComplete, so onRewarded fires at most
     * once for this listener, from whichever event comes first. Because show always reuses this
     * one listener, a later show on the same wrapper cannot reward again.
     */
    public TTRewardedAdListener rewardListener = new TTRewardedAdListener() {
        private boolean rewardGiven = false;
        @Override
        public void onRewardVerify(RewardItem rewardItem) {
            Log.i("AcbToutiaomdRewardedVideoAd", "onRewardVerify");
            if (!rewardGiven) {
                rewardGiven = true;
                notifyRewardVerified(RewardedVideoAdWrapper.this);
            }
        }

        @Override
        public void onSkippedVideo() {
        }

        @Override
        public void onVideoComplete() {
            Log.i("AcbToutiaomdRewardedVideoAd", "onVideoComplete");
            if (!rewardGiven) {
                rewardGiven = true;
                notifyVideoCompleted(RewardedVideoAdWrapper.this);
            }
        }

        @Override
        public void onVideoError() {
            Log.i("AcbToutiaomdRewardedVideoAd", "onVideoError");
        }

        @Override
        public void onRewardClick() {
            Log.i("AcbToutiaomdRewardedVideoAd", "onRewardClick");
            notifyRewardClick(RewardedVideoAdWrapper.this);
        }

        @Override
        public void onRewardedAdShow() {
            Log.i("AcbToutiaomdRewardedVideoAd", "onRewardedAdShow");
            // The show is reported before the eCPM parsing, so it is counted even if parsing
            // fails.
            getShowReporter(RewardedVideoAdWrapper.this).reportShow(rewardAd.getAdNetworkRitId());
            try {
                Log.i("AcbToutiaomdRewardedVideoAd", "TtmdPlamentId :" + rewardAd.getAdNetworkRitId()
                        + ",PreEcpm" + rewardAd.getPreEcpm());
                // The pre-eCPM string is parsed as a float and divided by 100, so "1250" gives
                // 12.5. A null or non-numeric value throws, is silently caught, and leaves both
                // the eCPM report and setEcpm skipped.
                getEcpmReporter(RewardedVideoAdWrapper.this)
                        .reportEcpm(Float.parseFloat(rewardAd.getPreEcpm()) / 100);
                setEcpm(Float.parseFloat(rewardAd.getPreEcpm()) / 100);
            } catch (Throwable e) {
            }
            // This runs after the try block, so onAdShown fires whether or not the eCPM could be
            // read.
            onAdShown();
        }

        @Override
        public void onRewardedAdClosed() {
            Log.i("AcbToutiaomdRewardedVideoAd", "onRewardedAdClosed");
            notifyAdClosed(RewardedVideoAdWrapper.this);
        }
    };

    /**
     * These static helpers let the anonymous listener reach the wrapper's adManager and base-class
     * hooks. Both reporters return the same adManager.
     */
    public static AdManager getShowReporter(RewardedVideoAdWrapper wrapper) {
        return wrapper.adManager;
    }

    public static AdManager getEcpmReporter(RewardedVideoAdWrapper wrapper) {
        return wrapper.adManager;
    }

    public static void notifyRewardClick(RewardedVideoAdWrapper wrapper) {
        wrapper.onAdClicked();
    }

    public static void notifyAdClosed(RewardedVideoAdWrapper wrapper) {
        wrapper.onAdDismissed();
    }

    /**
     * Video completion and reward verification map to the same onRewarded hook; the listener's
     * flag keeps it to a single call.
     */
    public static void notifyVideoCompleted(RewardedVideoAdWrapper wrapper) {
        wrapper.onRewarded();
    }

    public static void notifyRewardVerified(RewardedVideoAdWrapper wrapper) {
        wrapper.onRewarded();
    }

    @Override
    public void doRelease() {
        super.doRelease();
        // Destruction is posted to the main handler and runs later. A show made before the post
        // runs still finds rewardAd set.
        ThreadPoolHolder.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (rewardAd != null) {
                    rewardAd.destroy();
                    rewardAd = null;
                }
            }
        });
    }

    @Override
    public void show(Activity activity) {
        // After release has run, rewardAd is null and show returns without effect.
        if (rewardAd != null) {
            rewardAd.showRewardAd(activity, rewardListener);
        }
    }
}
