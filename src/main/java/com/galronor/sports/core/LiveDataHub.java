package com.galronor.sports.core;

import androidx.lifecycle.MutableLiveData;

/** The shared LiveData of the duty machine and of task rewards. */
public final class LiveDataHub {
    public static final LiveDataHub INSTANCE = new LiveDataHub();

    private final MutableLiveData<RewardResult> rewardResultLive = new MutableLiveData<>();

    private LiveDataHub() {
    }

    /** The one duty-state LiveData of the gold task (GoldTaskDuty.dutyLiveData). */
    @SuppressWarnings("unchecked")
    public MutableLiveData<DutyState> getDutyStateLive() {
        return (MutableLiveData<DutyState>) GoldTaskDuty.getDutyLiveData().getValue();
    }

    /** The last task reward the server granted. */
    public MutableLiveData<RewardResult> getRewardResultLive() {
        return rewardResultLive;
    }
}
