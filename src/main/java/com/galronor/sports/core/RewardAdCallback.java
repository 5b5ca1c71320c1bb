/*
 * Handles the reply to the reward request sent by BonusTaskDuty's handler. A result posts its
 * coins and count as a two-element array to the view model and the result itself to LiveDataHub.
 * Both a result and a failure then reload the tasks from the server, while a null result does
 * nothing.
 */
package com.galronor.sports.core;

import androidx.lifecycle.MutableLiveData;

import org.jetbrains.annotations.Nullable;

public final class RewardAdCallback implements RewardApi.RewardCallback {

    @Override
    public void onSuccess(@Nullable RewardResult data) {
        if (data == null) {
            return;
        }

        SportsViewModel viewModel = SportsViewModel.Companion.getInstance();
        if (viewModel != null) {
            MutableLiveData idsArrayLive = viewModel.getIdsArrayLive();
            if (idsArrayLive != null) {
                idsArrayLive.setValue(new Integer[]{data.coins, data.count});
            }
        }
        LiveDataHub.INSTANCE.getRewardResultLive().setValue(data);

        CommonTasksManager.Companion.getInstance().loadTasksFromServer();
    }

    @Override
    public void onFail(int errCode) {
        CommonTasksManager.Companion.getInstance().loadTasksFromServer();
    }
}
