package com.galronor.sports.core;

/**
 * The scratch card's analytics, given to RewardManager.init. The page and its dialogs call it by the
 * names of the defaults below, which lead to the events an implementation logs.
 */
public interface ScratchTracker {
    void trackReceiveAward(String origin, String type);

    void trackZeroNumberLeft(int left);

    void trackAdChance();

    void trackAdFailed();

    void trackZeroNumberClicked(String content);

    void trackMainpageViewed(String origin);

    void trackNumber(int num);

    void trackAwardViewed(String type);

    default void trackEvent(String origin, String type) {
        trackReceiveAward(origin, type);
    }

    default void trackAdRequest() {
        trackAdChance();
    }

    default void onLoadStart() {
        trackAdChance();
    }

    default void onLoadEnd() {
        trackAdFailed();
    }

    default void trackAdFinished() {
    }

    default void trackClick(String content) {
        trackZeroNumberClicked(content);
    }

    default void trackPage(String origin) {
        trackMainpageViewed(origin);
    }

    default void trackAward(String type) {
        trackAwardViewed(type);
    }

    default void trackReward(int num) {
        trackNumber(num);
    }

    default void trackRemaining(int left) {
        trackZeroNumberLeft(left);
    }
}
