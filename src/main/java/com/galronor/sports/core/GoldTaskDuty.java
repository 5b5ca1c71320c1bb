/*
 * Base for the gold task duties, sharing among all subclasses one static DutyState, one lazily
 * created LiveData of it, the current duty and the last task data. applyTaskData copies a server
 * task into the shared state and starts FinishedDuty, ReadyDuty or ProgressDuty. startDuty records
 * the duty as current before calling its start. Duties change the shared state and post it with
 * publish or directly through the LiveData, and BonusTaskDuty reads the task data for its reward
 * type. The state begins IDLE with InitialDuty and zeroed counts.
 */
package com.galronor.sports.core;

import androidx.lifecycle.MutableLiveData;

import com.bridazo.test.module.bytepower.gold.task.data.TaskData;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class GoldTaskDuty implements Duty {
    @NotNull
    public static final Lazy dutyLiveData;
    @NotNull
    public static final DutyState dutyState;
    @Nullable
    public static GoldTaskDuty currentDuty;

    @Nullable
    public static TaskData currentTaskData;

    public static final Companion Companion = new Companion(null);

    public static final void setTaskData(TaskData taskData) {
        currentTaskData = taskData;
    }

    /** Companion.applyTaskData, for Kotlin callers (the nested class hides the Companion field). */
    public static void applyTaskData(@NotNull TaskData taskData) {
        Companion.applyTaskData(taskData);
    }

    public static final void setCurrentDuty(GoldTaskDuty duty) {
        currentDuty = duty;
    }

    @Nullable
    public static final TaskData getTaskData() {
        return currentTaskData;
    }

    @Nullable
    public static final GoldTaskDuty getCurrentDuty() {
        return currentDuty;
    }

    /** The shared state's LiveData, for Kotlin callers (Companion.getDutyLiveData). */
    @NotNull
    public static MutableLiveData<DutyState> dutyLiveData() {
        return Companion.getDutyLiveData();
    }

    @NotNull
    public static final Lazy getDutyLiveData() {
        return dutyLiveData;
    }

    @NotNull
    public static final DutyState getDutyState() {
        return dutyState;
    }

    static {
        dutyLiveData = LazyKt.lazy(LiveDataFactory.INSTANCE);
        dutyState = new DutyState() {
            @NotNull
            public DutyStatus status = DutyStatus.IDLE;
            @Nullable
            public Duty duty = InitialDuty.INSTANCE;
            public int target;
            public int progress;
            public int rewardCount;
            // applyTaskData sets this to the task's startTime multiplied by 1000.
            public long startTime;

            @Override
            public int getTarget() {
                return this.target;
            }

            @Override
            public void setTarget(int target) {
                this.target = target;
            }

            @Override
            public int getProgress() {
                return this.progress;
            }

            @Override
            public void setProgress(int progress) {
                this.progress = progress;
            }

            @Override
            public int getRewardCount() {
                return this.rewardCount;
            }

            @Override
            public void setRewardCount(int rewardCount) {
                this.rewardCount = rewardCount;
            }

            @Override
            public long getStartTime() {
                return this.startTime;
            }

            @Override
            public void setStartTime(long startTime) {
                this.startTime = startTime;
            }

            @Override
            @NotNull
            public DutyStatus getStatus() {
                return this.status;
            }

            @Override
            public void setStatus(@NotNull DutyStatus status) {
                this.status = status;
            }

            @Override
            @Nullable
            public Duty getDuty() {
                return this.duty;
            }

            @Override
            public void setDuty(@Nullable Duty duty) {
                this.duty = duty;
            }

            @Override
            public void run() {
                // The work of each tick is handed to DutyState.Helper.tick with this state.
                DutyState.Helper.tick(this);
            }
        };
    }

    public static final class Companion {
        @NotNull
        public final MutableLiveData<DutyState> getDutyLiveData() {
            Lazy lazy = GoldTaskDuty.getDutyLiveData();
            // The first call creates the LiveData through LiveDataFactory; the raw Lazy is cast
            // back to its type.
            return (MutableLiveData) lazy.getValue();
        }

        public final void applyTaskData(@NotNull TaskData taskData) {
            setTaskData(taskData);
            // The long literal makes the multiplication 64-bit, so a large start time cannot
            // overflow int.
            getDutyState().setStartTime(taskData.startTime * 1000L);
            getDutyState().setRewardCount(taskData.rewardCount);
            getDutyState().setProgress(taskData.progress);
            getDutyState().setTarget(taskData.target);
            // Status 2 picks FinishedDuty whatever the counts. Otherwise progress >= target picks
            // ReadyDuty, else ProgressDuty; progress 0 with target 5 gives ProgressDuty. The state
            // is filled in first, so start() sees the new values.
            this.startDuty(taskData.status == 2 ? FinishedDuty.INSTANCE
                    : taskData.progress >= taskData.target ? ReadyDuty.INSTANCE : ProgressDuty.INSTANCE);
        }

        public final void startDuty(@NotNull GoldTaskDuty duty) {
            // Stored before start runs, so getCurrentDuty inside start already returns this duty.
            setCurrentDuty(duty);
            GoldTaskDuty cDuty = getCurrentDuty();
            if (cDuty != null) {
                cDuty.start();
            }

        }

        /** Makes duty the shared state's duty with this status and posts the state to getDutyLiveData(). */
        public final void publish(@NotNull GoldTaskDuty duty, @NotNull DutyStatus status) {
            getDutyState().setStatus(status);
            getDutyState().setDuty(duty);
            this.getDutyLiveData().setValue(getDutyState());
        }

        public Companion() {
        }

        /**
         * The marker argument is unused; this simply delegates to the no-argument constructor.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
