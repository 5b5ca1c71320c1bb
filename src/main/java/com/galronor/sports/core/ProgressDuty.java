/*
 * One step of the gold task duty cycle: each run adds one to the shared progress and hands over to
 * ReadyDuty once the target is met.
 */
package com.galronor.sports.core;

/**
 * The gold task is under way (IDLE): each run() is one more piece of reading done (progress), and
 * once progress reaches target the task is ready.
 */
public final class ProgressDuty extends GoldTaskDuty {
    public static final ProgressDuty INSTANCE = new ProgressDuty();

    @Override
    public void start() {
        Companion.publish(this, DutyStatus.IDLE);
    }

    @Override
    public void run() {
        DutyState state = getDutyState();
        state.setProgress(state.getProgress() + 1);
        // With target 3, the third run starts ReadyDuty; a target of 0 moves on at the first run.
        if (state.getProgress() >= state.getTarget()) {
            Companion.startDuty(ReadyDuty.INSTANCE);
        } else {
            Companion.publish(this, DutyStatus.IDLE);
        }
    }

    @Override
    public void onReward(RewardHandler reward) {
    }
}
