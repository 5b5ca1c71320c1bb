/*
 * Marks the invite duty as waiting: on entry it sets the shared duty state to IDLE with itself as
 * next and publishes that state to the view model's hint LiveData.
 */
package com.galronor.sports.core;

import androidx.lifecycle.MutableLiveData;

/** The invite duty while friends are still to be invited: status IDLE. */
public final class InProgressDuty extends InvitationConvertDuty {
    public static final InProgressDuty INSTANCE = new InProgressDuty();

    @Override
    public void onEnter() {
        DutyTask dutyState = InvitationConvertDuty.companion.getDutyState();
        dutyState.setStatus(DutyStatus.IDLE);
        dutyState.setNext(this);
        SportsViewModel viewModel = SportsViewModel.Companion.getInstance();
        if (viewModel != null) {
            MutableLiveData<DutyTask> data = viewModel.getHintLive();
            // LiveData.setValue only works on the main thread, so onEnter must run there whenever
            // a view model exists.
            data.setValue(dutyState);
        }
    }

    @Override
    public void run() {
    }

    @Override
    public void onReward(RewardHandler reward) {
    }
}
