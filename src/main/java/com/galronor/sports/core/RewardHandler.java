/*
 * RewardHelper.grantReward reads both getters and calls the policy's onReward once the server
 * grants.
 */
package com.galronor.sports.core;

/**
 * One offered reward: its count and the duty that governs it. onReward() claims it; each
 * implementation does its own claiming.
 */
public interface RewardHandler {
    Duty getRewardPolicy();

    int getRewardCount();

    void onReward();
}
