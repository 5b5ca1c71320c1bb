// Stand-in for a piece of the ad SDK (none is served by any registry here), backed by FakeAdEngine.
package com.galronor.sports.core;

import android.app.Activity;

/** Loads and shows a reward video (in-app fake engine, FakeAdEngine): onRewardEarned, onAdClosed; or onAdFailed. */
public class RewardedAdLoader {
    public interface RewardedAdCallback {
        void onRewardEarned(int type);

        void onAdFailed();

        void onAdClosed();
    }

    public void show(final RewardedAdCallback callback, Activity activity, String placement) {
        FakeAdEngine.loadAndShow(activity, placement, new FakeAdEngine.Flow() {
            @Override
            public void onRewarded(int amount) {
                callback.onRewardEarned(amount);
            }

            @Override
            public void onClosed() {
                callback.onAdClosed();
            }

            @Override
            public void onFailed() {
                callback.onAdFailed();
            }
        });
    }
}
