// Stand-in for a piece of the ad SDK (none is served by any registry here), backed by FakeAdEngine.
package com.galronor.sports.core;

import android.app.Activity;

/**
 * Loads and shows a reward video (in-app fake engine, FakeAdEngine): onRewarded when the video
 * ran to its end, then onAdClosed; a failed load reports onAdFailed.
 */
public class AdLoader {
    public interface AdCallback {
        default void onAdClosed() {
        }

        default void onRewarded(int amount) {
        }

        default void onAdFailed() {
        }
    }

    public void show(final AdCallback callback, Activity activity, String placement) {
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
                callback.onAdFailed();
            }
        });
    }
}
