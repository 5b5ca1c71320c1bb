/*
 * Counts the task done once the larger of today's steps and the parent's bestSteps reaches
 * targetSteps. Example: today 3000, earlier best 8000, target 6000 gives 8000 ≥ 6000, so the task
 * is completed.
 */
package com.galronor.sports.core;

/** Complete once a day (today or a finished day) reached targetSteps. */
public class FirstTimeStrategy extends AchievementStrategy {
    private final int todaySteps;
    private final int targetSteps;

    public FirstTimeStrategy(int todaySteps, int targetSteps, int taskId) {
        super(taskId);
        this.todaySteps = todaySteps;
        this.targetSteps = targetSteps;
    }

    @Override
    protected int bestSteps() {
        return Math.max(todaySteps, super.bestSteps());
    }

    @Override
    public boolean isCompleted() {
        return bestSteps() >= targetSteps;
    }
}
