/*
 * On start, this idle duty puts a new IdleTaskReward into the shared IdleTaskBase holder and posts
 * it to the view model's banner LiveData. run and onReward do nothing, so the reward stays in the
 * holder until the next start replaces it.
 */
package com.galronor.sports.core;

import androidx.lifecycle.MutableLiveData;

import org.jetbrains.annotations.NotNull;

public final class IdleTaskDuty extends IdleTaskBase {
    public static final IdleTaskDuty INSTANCE;

    static {
        INSTANCE = new IdleTaskDuty();
    }

    @Override
    public void start() {
        IdleTaskBase.RewardHolder holder = IdleTaskBase.holder;
        holder.setReward(new IdleTaskReward());
        SportsViewModel viewModel = SportsViewModel.Companion.getInstance();
        if (viewModel != null) {
            MutableLiveData<RewardHandler> bannerLive = viewModel.getBannerLive();
            if (bannerLive != null) {
                bannerLive.setValue(holder.getReward());
            }
        }

    }

    @Override
    public void run() {
    }


    @Override
    public void onReward(@NotNull RewardHandler reward) {
    }
}
