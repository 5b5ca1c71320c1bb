/*
 * Holds at most one pending bonus reward in the static currentReward and drives it through start,
 * run and onReward. start creates a reward handler with a count of 1000. It then marks the shared
 * gold task state ACTIVE with this duty, raises its target by one and posts the state to the
 * LiveData. run fires the pending handler, which requests a reward using the current task's reward
 * type and then passes the pending handler back to onReward, which empties the slot. Until start
 * is called again, run does nothing.
 */
package com.galronor.sports.core;

import com.bridazo.test.module.bytepower.gold.task.data.TaskData;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BonusTaskDuty extends BaseDuty {
    @Nullable
    public static RewardHandler currentReward;
    public static final BonusTaskDuty INSTANCE = new BonusTaskDuty();

    @Nullable
    public final RewardHandler getCurrentReward() {
        return currentReward;
    }

    @Override
    public void onReward(@NotNull RewardHandler reward) {
        // The slot is cleared only when the given handler is the one still pending, so a stale
        // handler cannot clear a newer one.
        if (Intrinsics.areEqual(reward, currentReward)) {
            currentReward = null;
        }
    }

    @Override
    public void run() {
        RewardHandler reward = currentReward;
        if (reward != null) {
            reward.onReward();
        }

    }

    @Override
    public void start() {
        currentReward = new RewardHandler() {
            @NotNull
            public Duty state;
            public int rewardCount;

            {
                this.state = BonusTaskDuty.INSTANCE;
                this.rewardCount = 1000;
            }

            @Override
            @NotNull
            public Duty getRewardPolicy() {
                return this.state;
            }

            @Override
            public int getRewardCount() {
                return this.rewardCount;
            }

            @Override
            public void onReward() {
                RewardApi rewardApi = RewardApi.getInstance();
                RewardAdCallback rewardCallback = new RewardAdCallback();
                TaskData taskData = GoldTaskDuty.getTaskData();
                // When no task data has been applied, -1 is sent as the reward type.
                int rewardType = -1;
                if (taskData != null) {
                    rewardType = taskData.rewardType;
                }

                rewardApi.requestReward(rewardCallback, rewardType);
                Duty policy = this.getRewardPolicy();
                // The pending handler is read again from the singleton rather than using this, so
                // onReward compares against whatever is pending at this moment.
                RewardHandler current = BonusTaskDuty.INSTANCE.getCurrentReward();
                if (current == null) {
                    throw new NullPointerException();
                }

                policy.onReward(current);
            }
        };
        GoldTaskDuty.getDutyState().setStatus(DutyStatus.ACTIVE);
        GoldTaskDuty.getDutyState().setDuty(this);
        DutyState state = GoldTaskDuty.getDutyState();
        // Target is read and written back, so each start adds one to the shared target: 5 becomes
        // 6.
        state.setTarget(state.getTarget() + 1);
        // setValue on MutableLiveData must run on the main thread, so start has to be called
        // there.
        GoldTaskDuty.dutyLiveData().setValue(GoldTaskDuty.getDutyState());
    }
}
