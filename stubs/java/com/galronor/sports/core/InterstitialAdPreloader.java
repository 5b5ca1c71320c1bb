// Stand-in for a piece of the ad SDK (none is served by any registry here), backed by FakeAdEngine.
package com.galronor.sports.core;

/** Interstitial preloads by placement: the in-app fake engine has nothing to fetch ahead, so these are logged. */
public final class InterstitialAdPreloader {
    private InterstitialAdPreloader() {
    }

    public static void preload(int count, String placement) {
        AdPreloader.preload(placement, count);
    }
}
