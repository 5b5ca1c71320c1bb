// Stand-in for the ad SDK behind the app's reward videos and express ads (no ad SDK is served by
// any registry here). A reward video loads on the main thread, then plays as a plain placeholder
// laid over the activity: shown, rewarded (the video ran to its end), closed. A test sets the
// outcome with the switches below and restores them with reset(). No network.
package com.galronor.sports.core;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public final class FakeAdEngine {
    public enum Outcome {
        /** The video loads and plays to its reward, then closes (the default). */
        REWARDED,
        /** The video loads and shows, but is closed before its reward. */
        CLOSED_EARLY,
        /** No video loads: the load fails. */
        FAILED
    }

    public static volatile Outcome rewardOutcome = Outcome.REWARDED;
    /** Whether an express (native) ad slot gets an ad (the default); without one its load fails. */
    public static volatile boolean expressFill = true;
    /** What one finished video grants. */
    public static final int REWARD_AMOUNT = 1;

    static final Handler MAIN = new Handler(Looper.getMainLooper());

    interface LoadCallback {
        void onLoaded();

        void onFailed(RewardVideoLoadError error);
    }

    interface PlayEvents {
        default void onShown() {
        }

        void onRewarded(int amount);

        void onClosed();
    }

    /** The steps of a load-and-show, as each reward loader reports them to its caller. */
    interface Flow extends PlayEvents {
        void onFailed();
    }

    private FakeAdEngine() {
    }

    public static void reset() {
        rewardOutcome = Outcome.REWARDED;
        expressFill = true;
    }

    static void load(final String placement, final LoadCallback callback) {
        MAIN.post(() -> {
            if (rewardOutcome == Outcome.FAILED) {
                callback.onFailed(new RewardVideoLoadError(1, "no fill for " + placement));
            } else {
                callback.onLoaded();
            }
        });
    }

    static void play(final Activity activity, final PlayEvents events) {
        MAIN.post(() -> {
            final View placeholder = showPlaceholder(activity);
            events.onShown();
            MAIN.post(() -> {
                if (rewardOutcome != Outcome.CLOSED_EARLY) {
                    events.onRewarded(REWARD_AMOUNT);
                }
                MAIN.post(() -> {
                    if (placeholder != null && placeholder.getParent() instanceof ViewGroup) {
                        ((ViewGroup) placeholder.getParent()).removeView(placeholder);
                    }
                    events.onClosed();
                });
            });
        });
    }

    static void loadAndShow(final Activity activity, String placement, final Flow flow) {
        load(placement, new LoadCallback() {
            @Override
            public void onLoaded() {
                play(activity, flow);
            }

            @Override
            public void onFailed(RewardVideoLoadError error) {
                flow.onFailed();
            }
        });
    }

    /** A plain full-screen "AD" card over the activity's content; null without a live window. */
    static View showPlaceholder(Activity activity) {
        if (activity == null || activity.isFinishing() || activity.getWindow() == null) {
            return null;
        }
        TextView view = new TextView(activity);
        view.setText("AD");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.DKGRAY);
        // the card takes the touches while it plays
        view.setClickable(true);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }
}
