/*
 * One app-wide holder of the reward LiveData; being LiveData, it hands its latest value to each
 * observer that becomes active, including late ones.
 */
package com.galronor.sports.core;

import androidx.lifecycle.MutableLiveData;

/** The shared LiveData of task rewards. */
public final class LiveDataHub {
    public static final LiveDataHub INSTANCE = new LiveDataHub();

    private final MutableLiveData<RewardResult> rewardResultLive = new MutableLiveData<>();

    private LiveDataHub() {
    }

    /** The last task reward the server granted. */
    public MutableLiveData<RewardResult> getRewardResultLive() {
        return rewardResultLive;
    }
}
