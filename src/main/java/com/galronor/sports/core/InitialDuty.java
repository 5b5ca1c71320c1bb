package com.galronor.sports.core;

/** The state of a task machine before its task data came: nothing to do. */
public final class InitialDuty implements Duty {
    public static final InitialDuty INSTANCE = new InitialDuty();

    @Override
    public void start() {
    }

    @Override
    public void run() {
    }

    @Override
    public void onReward(RewardHandler reward) {
    }
}
