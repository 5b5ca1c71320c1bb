/*
 * The final state, held as a singleton. start publishes SLEEP through GoldTaskDuty's Companion,
 * while run and onReward ignore later ticks and claims.
 */
package com.galronor.sports.core;

/** The gold task is finished and its reward claimed (SLEEP: its ring hides). */
public final class FinishedDuty extends GoldTaskDuty {
    public static final FinishedDuty INSTANCE = new FinishedDuty();

    @Override
    public void start() {
        Companion.publish(this, DutyStatus.SLEEP);
    }

    @Override
    public void run() {
    }

    @Override
    public void onReward(RewardHandler reward) {
    }
}
