/*
 * Empty implementations of Duty's three steps, so a subclass overrides only those it uses.
 */
package com.galronor.sports.core;

/** A duty whose steps do nothing until a subclass overrides them. */
public abstract class BaseDuty implements Duty {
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
