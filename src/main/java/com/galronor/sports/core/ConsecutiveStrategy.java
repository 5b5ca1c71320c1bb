/*
 * Checks a streak of daily step counts: today's count must reach the target, and so must each of
 * the last days - 1 entries of history.
 */
package com.galronor.sports.core;

import java.util.List;

/** Complete when today and the days - 1 days before it (history, oldest first) each reached targetSteps. */
public class ConsecutiveStrategy extends AchievementStrategy {
    private final int todaySteps;
    private final List<Integer> history;
    private final int targetSteps;
    private final int days;

    public ConsecutiveStrategy(int todaySteps, List<Integer> history, int targetSteps, int days, int taskId) {
        super(taskId);
        this.todaySteps = todaySteps;
        this.history = history;
        this.targetSteps = targetSteps;
        this.days = days;
    }

    @Override
    public boolean isCompleted() {
        // Too little history means no streak; with days of 1 or less only today counts, since the
        // loop below then runs no times.
        if (todaySteps < targetSteps || history.size() < days - 1) {
            return false;
        }
        // Example: days 3, target 5000, history [4000, 6000, 7000]: i covers indexes 1 and 2, both
        // reach 5000, so with today at 5000 or more the streak holds.
        for (int i = history.size() - (days - 1); i < history.size(); i++) {
            if (history.get(i) < targetSteps) {
                return false;
            }
        }
        return true;
    }
}
