/*
 * The last stage of the invite duty. On entry it marks the shared duty state SLEEP if the reward
 * was claimed and ACTIVE if not, sets itself as the next step, and pushes that state to the view
 * model's hint. run claims the reward and then calls refreshDuty whether the claim succeeds or
 * fails.
 */
package com.galronor.sports.core;

import androidx.lifecycle.MutableLiveData;

/**
 * The invite duty once the target is reached: ACTIVE while the reward is unclaimed; run() claims it
 * and refreshes the duty.
 */
public final class CompletedDuty extends InvitationConvertDuty {
    public static final CompletedDuty INSTANCE = new CompletedDuty();

    @Override
    public void onEnter() {
        DutyTask dutyState = InvitationConvertDuty.companion.getDutyState();
        dutyState.setStatus(InviteState.Companion.isClaimed() ? DutyStatus.SLEEP : DutyStatus.ACTIVE);
        dutyState.setNext(this);
        SportsViewModel viewModel = SportsViewModel.Companion.getInstance();
        // The view model may not exist yet; in that case only the shared state changes, and the
        // hint is not pushed.
        if (viewModel != null) {
            MutableLiveData<DutyTask> data = viewModel.getHintLive();
            data.setValue(dutyState);
        }
    }

    @Override
    public void run() {
        InviteRepository.getInstance().claimReward(new InviteRepository.ClaimCallback() {
            @Override
            public void onSuccess(int coinCount) {
                // The coin count is ignored here; refreshing picks up the new claimed state.
                InvitationConvertDuty.companion.refreshDuty();
            }

            @Override
            public void onFail(int code) {
                // The failure code is not shown to anyone; the duty is simply re-evaluated.
                InvitationConvertDuty.companion.refreshDuty();
            }
        });
    }

    /**
     * Left empty because the reward is claimed through run.
     */
    @Override
    public void onReward(RewardHandler reward) {
    }
}
