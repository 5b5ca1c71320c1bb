// Stand-in for a piece of the ad SDK (none is served by any registry here), backed by FakeAdEngine.
package com.galronor.sports.core;

import android.app.Activity;

/**
 * Loads and shows a reward video (in-app fake engine, FakeAdEngine). loadAndShow reports
 * onAdClosed when the video is gone, then onAdFinished if it ran to its reward; loadRewardAd
 * reports one result: whether the reward was earned.
 */
public class RewardAdLoader {
    public interface Callback {
        void onAdClosed();

        void onAdFinished(int amount);

        void onAdFailed();
    }

    public interface RewardAdListener {
        void onResult(boolean success);
    }

    public void loadAndShow(final Callback callback, Activity activity, String placement) {
        FakeAdEngine.loadAndShow(activity, placement, new FakeAdEngine.Flow() {
            private int reward = -1;

            @Override
            public void onRewarded(int amount) {
                reward = amount;
            }

            @Override
            public void onClosed() {
                callback.onAdClosed();
                if (reward >= 0) {
                    callback.onAdFinished(reward);
                }
            }

            @Override
            public void onFailed() {
                callback.onAdFailed();
            }
        });
    }

    public static void loadRewardAd(Activity activity, String adId, final RewardAdListener listener) {
        FakeAdEngine.loadAndShow(activity, adId, new FakeAdEngine.Flow() {
            private boolean rewarded;

            @Override
            public void onRewarded(int amount) {
                rewarded = true;
            }

            @Override
            public void onClosed() {
                listener.onResult(rewarded);
            }

            @Override
            public void onFailed() {
                listener.onResult(false);
            }
        });
    }
}
