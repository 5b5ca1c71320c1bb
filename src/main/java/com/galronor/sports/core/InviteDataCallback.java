/*
 * Copies loaded invite data into shared state and picks the next duty: CompletedDuty when progress
 * reaches the target, InProgressDuty otherwise or when loading fails.
 */
package com.galronor.sports.core;

import com.bridazo.test.module.bytepower.invite.bean.InviteBean;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class InviteDataCallback implements InviteRepository.Callback {
    @Override
    public void onDataLoaded(@NotNull InviteBean.DataBean dataStatus) {
        Intrinsics.checkNotNullParameter(dataStatus, "dataBean");
        InvitationConvertDuty.Companion companion = InvitationConvertDuty.companion;
        // Progress is clamped to the target: progress 12 with target 10 stores 10, so the check
        // below gives 10 >= 10 and completion.
        companion.setProgress(Math.min(dataStatus.getProgress(), dataStatus.getTarget_value()));
        InviteState.Companion inviteState = InviteState.Companion;
        boolean rewarded = false;
        inviteState.setCompleted(companion.getProgressValue() >= dataStatus.getTarget_value());
        // Only status 4 marks the reward as claimed; every other status stores false.
        if (dataStatus.getStatus() == 4) {
            rewarded = true;
        }
        inviteState.setClaimed(rewarded);
        inviteState.setRewardValue(dataStatus.getReward_value());
        inviteState.setTarget(dataStatus.getTarget_value());
        if (inviteState.isCompleted()) {
            companion.applyDuty(CompletedDuty.INSTANCE);
        } else {
            companion.applyDuty(InProgressDuty.INSTANCE);
        }
    }

    @Override
    public void onFail() {
        // Failure keeps stored progress and values and only reenters InProgressDuty.
        InvitationConvertDuty.companion.applyDuty(InProgressDuty.INSTANCE);
    }
}
