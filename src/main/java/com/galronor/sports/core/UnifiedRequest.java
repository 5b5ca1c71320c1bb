/*
 * Describes one step of a duty flow through three hooks: entry, the user's action and the reward.
 */
package com.galronor.sports.core;

/** One state of a duty machine: entered when applied, run on the user's action, told of rewards. */
public interface UnifiedRequest {
    void onEnter();

    void run();

    void onReward(RewardHandler reward);
}
