// Stand-in for a piece of the ad SDK (none is served by any registry here), backed by FakeAdEngine.
package com.galronor.sports.core;

import android.app.Activity;

/**
 * One loaded reward video (from RewardVideoLoader.load), played by the in-app fake engine (FakeAdEngine).
 * A reward reaches the listener's onRewardEarned; after release() nothing more is reported.
 */
public class RewardVideoAd {
    /** The app-wide reward-video configuration hook. */
    public interface Listener {
    }

    public interface RewardVideoAdListener {
        default void onRewardEarned(int type) {
        }

        void onAdClosed();
    }

    public static Listener listener;

    private RewardVideoAdListener videoListener;
    private boolean released;

    RewardVideoAd() {
    }

    public void setListener(RewardVideoAdListener listener) {
        this.videoListener = listener;
    }

    public void show(Activity activity) {
        if (released) {
            return;
        }
        FakeAdEngine.play(activity, new FakeAdEngine.PlayEvents() {
            @Override
            public void onRewarded(int amount) {
                RewardVideoAdListener l = videoListener;
                if (!released && l != null) {
                    l.onRewardEarned(amount);
                }
            }

            @Override
            public void onClosed() {
                RewardVideoAdListener l = videoListener;
                if (!released && l != null) {
                    l.onAdClosed();
                }
            }
        });
    }

    public void release() {
        released = true;
        videoListener = null;
    }
}
