package com.galronor.sports.core;

import com.bridazo.test.module.bytepower.gold.task.data.TaskData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** What a duty works on: the gold task's loaded TaskData and its one shared DutyState. */
public final class DutyContext {
    public static final DutyContext INSTANCE = new DutyContext();

    private DutyContext() {
    }

    @Nullable
    public TaskData getTaskData() {
        return GoldTaskDuty.getTaskData();
    }

    @NotNull
    public DutyState getDutyState() {
        return GoldTaskDuty.getDutyState();
    }
}
