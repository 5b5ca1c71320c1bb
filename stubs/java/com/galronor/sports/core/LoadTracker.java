// Stand-in for a piece of the ad SDK (none is served by any registry here), backed by FakeAdEngine.
package com.galronor.sports.core;

/** Reward-video loaders by placement, and the bookkeeping calls around them (logged). */
public final class LoadTracker {
    private static final String TAG = "LoadTracker";

    private LoadTracker() {
    }

    public static void preload(String placement) {
        DebugFlags2.log(TAG, "preload " + placement);
    }

    public static RewardVideoLoader createLoader(String placement) {
        return new RewardVideoLoader(placement);
    }

    public static void start(String placement) {
        DebugFlags2.log(TAG, "start " + placement);
    }

    public static RewardVideoLoader rewardAd(String placement) {
        return createLoader(placement);
    }

    public static void trackChance(String placement) {
        DebugFlags2.log(TAG, "chance " + placement);
    }

    public static void record(int count, String placement) {
        DebugFlags2.log(TAG, "record " + count + " " + placement);
    }
}
