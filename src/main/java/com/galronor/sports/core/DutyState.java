/*
 * Exposes a duty machine's counters, start time, status and current duty through plain accessors,
 * plus run. Helper.tick is a shared body for run: it forwards to the current duty and does nothing
 * while no duty is set.
 */
package com.galronor.sports.core;

/**
 * The mutable state of one duty machine (counts, start time, status and the current duty), pushed
 * to screens through LiveData.
 */
public interface DutyState {
    int getTarget();

    void setTarget(int target);

    int getProgress();

    void setProgress(int progress);

    int getRewardCount();

    void setRewardCount(int rewardCount);

    long getStartTime();

    void setStartTime(long startTime);

    DutyStatus getStatus();

    void setStatus(DutyStatus status);

    Duty getDuty();

    void setDuty(Duty duty);

    void run();

    class Helper {
        /** Runs the state's current duty, when there is one. */
        public static void tick(DutyState state) {
            Duty duty = state.getDuty();
            if (duty != null) {
                duty.run();
            }
        }
    }
}
