/*
 * The callbacks the host implements; RewardManager keeps the one given to init and hands it out
 * through getRewardCallback.
 */
package com.galronor.sports.core;

/**
 * What the scratch card hands to its host (given to RewardManager.init): card rewards, extra
 * rewards and coin changes.
 */
public interface RewardCallback {
    void onReward(String eventId, int coinCount, int extraValue, int luckyNum);

    void onExtraReward(String eventId, int coinCount, int extraValue, int luckyNum);

    void onCountChanged(int added, int total);
}
