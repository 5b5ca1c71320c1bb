/*
 * Reward handler bound to IdleTaskDuty whose onReward passes itself to RewardHelper.grantReward.
 * rewardCount stays 0 unless a caller sets the public field.
 */
package com.galronor.sports.core;

import org.jetbrains.annotations.NotNull;

public final class IdleTaskReward implements RewardHandler {
    public int rewardCount;
    @NotNull
    public Duty state;

    public IdleTaskReward() {
        this.state = IdleTaskDuty.INSTANCE;
    }

    @Override
    @NotNull
    public Duty getRewardPolicy() {
        return this.state;
    }

    @Override
    public int getRewardCount() {
        return this.rewardCount;
    }

    @Override
    public void onReward() {
        RewardHelper.grantReward(this);
    }
}
