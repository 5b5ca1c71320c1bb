// Stand-in for a piece of the ad SDK (none is served by any registry here), backed by FakeAdEngine.
package com.galronor.sports.core;

import android.app.Activity;

/**
 * Loads and shows a reward video (in-app fake engine, FakeAdEngine), reported in one of two shapes:
 * Callback (onReward, onAdClosed; onFailed) or Listener (onRewarded, onAdClosed, then onFinished
 * after every ad - the Listener's only word for a failed load too).
 */
public class ScratchCardAdLoader {
    public interface Callback {
        void onReward(int adPosition);

        void onAdClosed();

        void onFailed();
    }

    public interface Listener {
        void onAdClosed();

        void onFinished();

        void onRewarded(int rewardNum);
    }

    public void load(final Callback callback, Activity activity, String placement) {
        FakeAdEngine.loadAndShow(activity, placement, new FakeAdEngine.Flow() {
            @Override
            public void onRewarded(int amount) {
                callback.onReward(amount);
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

    public void load(final Listener listener, Activity activity, String placement) {
        FakeAdEngine.loadAndShow(activity, placement, new FakeAdEngine.Flow() {
            @Override
            public void onRewarded(int amount) {
                listener.onRewarded(amount);
            }

            @Override
            public void onClosed() {
                listener.onAdClosed();
                listener.onFinished();
            }

            @Override
            public void onFailed() {
                listener.onFinished();
            }
        });
    }
}
