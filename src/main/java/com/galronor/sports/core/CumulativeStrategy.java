/*
 * Compares a running distance against a whole-number goal.
 */
package com.galronor.sports.core;

/** Complete once the kilometres walked in all reach targetKm. */
public class CumulativeStrategy extends AchievementStrategy {
    private final float totalKm;
    private final int targetKm;

    public CumulativeStrategy(float totalKm, int targetKm, int taskId) {
        super(taskId);
        this.totalKm = totalKm;
        this.targetKm = targetKm;
    }

    @Override
    public boolean isCompleted() {
        // The int goal is widened to float, so 9.99 against 10 is not complete and 10.0 is.
        return totalKm >= targetKm;
    }
}
