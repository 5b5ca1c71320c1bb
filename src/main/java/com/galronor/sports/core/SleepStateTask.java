/*
 * Singleton duty state that parks the invitation-conversion flow: entering records SLEEP in the
 * shared duty state and makes itself the next duty, while run and onReward do nothing.
 */
package com.galronor.sports.core;

import androidx.lifecycle.MutableLiveData;

import org.jetbrains.annotations.NotNull;

public final class SleepStateTask extends InvitationConvertDuty {
    public static final SleepStateTask INSTANCE = new SleepStateTask();

    @Override
    public void onEnter() {
        InvitationConvertDuty.Companion companion = InvitationConvertDuty.companion;
        companion.getDutyState().setStatus(DutyStatus.SLEEP);
        companion.getDutyState().setNext(this);
        SportsViewModel viewModel = SportsViewModel.Companion.getInstance();
        if (viewModel != null) {
            MutableLiveData<DutyTask> data = viewModel.getHintLive();
            if (data != null) {
                // LiveData.setValue must be called on the main thread, so onEnter must run there.
                data.setValue(companion.getDutyState());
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
