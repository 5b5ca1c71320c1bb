/*
 * Describes one step of a reward task's state machine: it is entered, run, and told when its
 * reward is claimed.
 */
package com.galronor.sports.core;

/**
 * One state of a reward task's machine: start() enters it, run() acts in it, onReward(reward) hears
 * that a reward it offered was claimed.
 */
public interface Duty {
    void start();

    void run();

    void onReward(RewardHandler reward);
}
