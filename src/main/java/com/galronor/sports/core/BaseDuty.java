package com.galronor.sports.core;

/** A duty working on the shared gold-task context. */
public abstract class BaseDuty implements Duty {
    protected final DutyContext context = DutyContext.INSTANCE;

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
