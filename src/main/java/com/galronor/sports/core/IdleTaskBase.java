/*
 * Subclasses share one static holder, so only one reward waits at a time, and setReward replaces
 * any earlier one.
 */
package com.galronor.sports.core;

/** A duty whose reward waits in one shared holder until it is claimed. */
public abstract class IdleTaskBase implements Duty {
    public static final RewardHolder holder = new RewardHolder();

    public static final class RewardHolder {
        private RewardHandler reward;

        public void setReward(RewardHandler reward) {
            this.reward = reward;
        }

        public RewardHandler getReward() {
            return reward;
        }
    }
}
