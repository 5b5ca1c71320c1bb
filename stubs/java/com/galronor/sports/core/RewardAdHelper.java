// Stand-in for a piece of the ad SDK (none is served by any registry here), backed by FakeAdEngine.
package com.galronor.sports.core;

import android.app.Activity;

/** Loads and shows a reward video (in-app fake engine, FakeAdEngine): onRewarded, onAdClosed; or onFailed. */
public class RewardAdHelper {
    public interface AdCallback {
        void onRewarded(int coin);

        void onFailed();

        void onAdClosed();
    }

    public void showAd(final AdCallback callback, Activity activity, String placement) {
        FakeAdEngine.loadAndShow(activity, placement, new FakeAdEngine.Flow() {
            @Override
            public void onRewarded(int amount) {
                callback.onRewarded(amount);
            }

            @Override
            public void onClosed() {
                callback.onAdClosed();
            }

            @Override
            public void onFailed() {
                callback.onFailed();
            }
        });
    }
}
