package com.galronor.sports.core;

/**
 * What the scratch card hands to its host (given to RewardManager.init): card rewards, extra
 * rewards and coin changes. The page reports them by the names of the defaults below.
 */
public interface RewardCallback {
    void onReward(String eventId, int coinCount, int extraValue, int luckyNum);

    void onExtraReward(String eventId, int coinCount, int extraValue, int luckyNum);

    void onCountChanged(int added, int total);

    default void onCoinsUpdated(int added, int total) {
        onCountChanged(added, total);
    }

    default void reportMainCardReward(String eventId, int value, int index, int luckyNum) {
        onReward(eventId, value, index, luckyNum);
    }

    default void reportExtraReward(String eventId, int value, int current, int luckyNum) {
        onExtraReward(eventId, value, current, luckyNum);
    }
}
