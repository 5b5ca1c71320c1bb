/*
 * A singleton GoldTaskDuty state. start publishes ACTIVE, and run claims the reward through
 * RewardHelper with the current reward count. Once the server grants it, RewardHelper calls
 * onReward here, which starts FinishedDuty.
 */
package com.galronor.sports.core;

/** The gold task is done and its reward can be claimed (ACTIVE); run() claims it, then it is finished. */
public final class ReadyDuty extends GoldTaskDuty {
    public static final ReadyDuty INSTANCE = new ReadyDuty();

    @Override
    public void start() {
        Companion.publish(this, DutyStatus.ACTIVE);
    }

    @Override
    public void run() {
        // The count is read once, before the request, and stays fixed for this claim.
        final int rewardCount = getDutyState().getRewardCount();
        RewardHelper.grantReward(new RewardHandler() {
            @Override
            public Duty getRewardPolicy() {
                // Returning this duty makes RewardHelper use the gold task's reward type and later
                // call this class's onReward.
                return ReadyDuty.this;
            }

            @Override
            public int getRewardCount() {
                return rewardCount;
            }

            @Override
            public void onReward() {
                // Claiming through this handler sends another request with the same duty and
                // count.
                RewardHelper.grantReward(this);
            }
        });
    }

    @Override
    public void onReward(RewardHandler reward) {
        Companion.startDuty(FinishedDuty.INSTANCE);
    }
}
