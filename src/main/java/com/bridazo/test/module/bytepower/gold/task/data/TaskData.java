/*
 * A plain holder of one task's fields with no logic; nothing here clamps progress to target or
 * derives status from them, so readers get them as set.
 */
package com.bridazo.test.module.bytepower.gold.task.data;

/**
 * One task of the server's task list: its type and reward type, start time (seconds), reward count,
 * progress and target, and status (2 = finished).
 */
public class TaskData {
    public int type;
    public int rewardType;
    public long startTime;
    public int rewardCount;
    public int progress;
    public int target;
    public int status;
}
