/*
 * Applies the reply to a background query from fetchCheckInData, with no listener to report to. A
 * result updates the count (server count floored at 0, plus one), the checked flag and the
 * reward-day grid as the check-in reply does, but leaves the stored time and event id alone. A
 * null result only clears isUpdating. Any failure other than 50303 marks today unchecked, which
 * lets checkIn send a request.
 */
package com.galronor.sports.core;

import kotlin.ranges.RangesKt;

import org.jetbrains.annotations.Nullable;

public final class CheckInSilentCallback implements CheckInApi.ResultCallback {
    @Override
    public void onSuccess(@Nullable CheckInResult data) {
        if (data == null) {
            CheckInManager.setUpdating(CheckInManager.INSTANCE, false);
            return;
        }
        CheckInManager.INSTANCE.setCheckInCount(RangesKt.coerceAtLeast(0, data.checkInCount) + 1);
        CheckInManager.INSTANCE.onCheckInCountUpdated(data.getTotalCount());
        CheckInManager.setTodayChecked(CheckInManager.INSTANCE, data.status == 1);
        CheckInManager.applyResult(CheckInManager.INSTANCE, data);
        CheckInManager.setUpdating(CheckInManager.INSTANCE, false);
        CheckInManager.CheckInUpdateListener listener = CheckInManager.INSTANCE.getCurrentListener();
        if (listener != null) {
            listener.onUpdated();
        }

    }

    @Override
    public void onFail(int errorCode) {
        if (errorCode == 50303) {
            CheckInManager.setTodayChecked(CheckInManager.INSTANCE, true);
        } else {
            CheckInManager.setTodayChecked(CheckInManager.INSTANCE, false);
        }

        CheckInManager.setUpdating(CheckInManager.INSTANCE, false);
    }
}
