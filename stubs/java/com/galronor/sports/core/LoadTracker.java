// Stand-in for a piece of the ad SDK (none is served by any registry here), backed by FakeAdEngine.
package com.galronor.sports.core;

/** Reward-video loaders by placement, and the bookkeeping calls around them (logged). */
public final class LoadTracker {
    private static final String TAG = "LoadTracker";

    private LoadTracker() {
    }

    public static void preload(String placement) {
        DebugLog.log(TAG, "preload " + placement);
    }

    public static RewardVideoLoader createLoader(String placement) {
        return new RewardVideoLoader(placement);
    }

    public static void start(String placement) {
        DebugLog.log(TAG, "start " + placement);
    }

    public static void trackChance(String placement) {
        DebugLog.log(TAG, "chance " + placement);
    }

    public static void record(int count, String placement) {
        DebugLog.log(TAG, "record " + count + " " + placement);
    }
}
