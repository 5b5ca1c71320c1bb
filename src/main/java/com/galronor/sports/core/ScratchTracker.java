/*
 * Callbacks through which the scratch card reports its analytics; an implementer supplies eight of
 * them and may keep the two defaults.
 */
package com.galronor.sports.core;

/** The scratch card's analytics, given to RewardManager.init. */
public interface ScratchTracker {
    void trackReceiveAward(String origin, String type);

    void trackZeroNumberLeft(int left);

    void trackAdChance();

    void trackAdFailed();

    void trackZeroNumberClicked(String content);

    void trackMainpageViewed(String origin);

    void trackNumber(int num);

    void trackAwardViewed(String type);

    /**
     * By default, the end of a load is reported as an ad failure.
     */
    default void onLoadEnd() {
        trackAdFailed();
    }

    /**
     * Does nothing unless overridden.
     */
    default void trackAdFinished() {
    }
}
