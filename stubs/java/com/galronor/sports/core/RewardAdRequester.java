// Stand-in for a piece of the ad SDK (none is served by any registry here), backed by FakeAdEngine.
package com.galronor.sports.core;

import android.app.Activity;

/**
 * Requests and shows a reward video (in-app fake engine, FakeAdEngine): onAdShown, onRewarded
 * when it ran to its end, onAdClosed. The listener has no failure name: a failed load reports
 * onAdClosed, the end of an ad that granted nothing. show(activity) plays for the listener given
 * to the constructor.
 */
public class RewardAdRequester {
    public interface RewardAdListener extends java.io.Serializable {
        void onRewarded(int amount);

        void onAdShown();

        void onAdClosed();
    }

    private final RewardAdListener listener;

    public RewardAdRequester() {
        this(null);
    }

    public RewardAdRequester(RewardAdListener listener) {
        this.listener = listener;
    }

    public void requestAndShow(final RewardAdListener listener, Activity activity, String placement) {
        FakeAdEngine.loadAndShow(activity, placement, new FakeAdEngine.Flow() {
            @Override
            public void onShown() {
                if (listener != null) {
                    listener.onAdShown();
                }
            }

            @Override
            public void onRewarded(int amount) {
                if (listener != null) {
                    listener.onRewarded(amount);
                }
            }

            @Override
            public void onClosed() {
                if (listener != null) {
                    listener.onAdClosed();
                }
            }

            @Override
            public void onFailed() {
                onClosed();
            }
        });
    }

    public void show(Activity activity) {
        requestAndShow(listener, activity, null);
    }
}
