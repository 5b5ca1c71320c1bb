// Stand-in for a piece of the ad SDK (none is served by any registry here), backed by FakeAdEngine.
package com.galronor.sports.core;

/** Express/reward ad preloads by placement: the in-app fake engine has nothing to fetch ahead, so these are logged. */
public final class AdPreloader {
    private static final String TAG = "AdPreloader";

    private AdPreloader() {
    }

    public static void preload(String placement) {
        preload(placement, 1);
    }

    public static void preload(String placement, int count) {
        DebugLog.log(TAG, "preload " + placement + " x" + count);
    }

    public static void activate(String placement) {
        DebugLog.log(TAG, "activate " + placement);
    }

    public static void logChance(String placement) {
        DebugLog.log(TAG, "chance " + placement);
    }
}
