/*
 * A plain holder; rewardCoins() reads the reward_coins field.
 */
package com.galronor.sports.core;

/** A claimed new-user task: the coins it paid and the grant's event id. */
public class TaskDetailBean {
    public int reward_coins;
    public String event_id;

    public int rewardCoins() {
        return reward_coins;
    }
}
