/*
 * Each implementation decides what the getters read and what run() does; TaskItem's getTask()
 * returns one backed by a TaskDuty.
 */
package com.galronor.sports.core;

/**
 * What a task row shows and does (not the server's bean of the same name): its state, the time
 * left on a cooldown, its coins and progress, and its action.
 */
public interface TaskData {
    TaskState getState();

    void setState(TaskState state);

    void setPhase(TaskPhase phase);

    long getRemainingMillis();

    int getCoinReward();

    int getProgress();

    Integer getTarget();

    void run();
}
