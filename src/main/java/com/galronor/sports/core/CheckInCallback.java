/*
 * Handles the reply to a user check-in request sent by CheckInManager.checkIn. On success it
 * stores the current time and event id, sets the check-in count to the server count (floored at 0)
 * plus one and marks today checked when status is 1. It then refreshes the reward-day grid, clears
 * the updating flag, reports today's coins to the listener and notifies the update listener. A
 * null result or a failure clears the updating flag and calls the listener's onFail; error code
 * 50303 also marks today checked.
 */
package com.galronor.sports.core;

import java.util.List;

import kotlin.ranges.RangesKt;

import org.jetbrains.annotations.Nullable;

public final class CheckInCallback implements CheckInApi.ResultCallback {
    public final CheckInManager.CheckInListener listener;

    public CheckInCallback(CheckInManager.CheckInListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(@Nullable CheckInResult data) {
        if (data == null) {
            CheckInManager.setUpdating(CheckInManager.INSTANCE, false);
            this.listener.onFail();
            return;
        }
        // Worked out from the raw server count before any state changes: count 2 with 7 coin
        // entries gives true, count -1 or 7 gives false.
        boolean hasTodayReward = data.rewardCoins != null && data.checkInCount >= 0 && data.checkInCount < data.rewardCoins.size();
        // canCheckIn later tests this stored time with DateUtil.isToday.
        CheckInManager.getSpHelper(CheckInManager.INSTANCE).putLong(CheckInManager.getCheckInTimeKey(CheckInManager.INSTANCE), System.currentTimeMillis());
        CheckInManager.INSTANCE.setEventId(data.eventId);
        // Server count 2 stores 3, and a negative count stores 1.
        CheckInManager.INSTANCE.setCheckInCount(RangesKt.coerceAtLeast(0, data.checkInCount) + 1);
        CheckInManager.INSTANCE.onCheckInCountUpdated(data.getTotalCount());
        CheckInManager.setTodayChecked(CheckInManager.INSTANCE, data.status == 1);
        // Must come after the time, event id and count writes, because applyCheckInData reads them
        // through checkInCount and canCheckIn.
        CheckInManager.applyResult(CheckInManager.INSTANCE, data);
        CheckInManager.setUpdating(CheckInManager.INSTANCE, false);
        List<Integer> checkRewards = data.rewardCoins;
        if (hasTodayReward) {
            // The reward is read at the raw server index, not the incremented count. With no list,
            // an index outside it or a null entry, the listener's onSuccess is not called.
            Integer todayReward = checkRewards.get(data.checkInCount);
            if (todayReward != null) {
                listener.onSuccess(todayReward, data.eventId, CheckInManager.INSTANCE.getCheckInCount());
            }
        }

        CheckInManager.CheckInUpdateListener updateListener = CheckInManager.INSTANCE.getCurrentListener();
        if (updateListener != null) {
            updateListener.onUpdated();
        }

    }

    @Override
    public void onFail(int errorCode) {
        if (errorCode == 50303) {
            CheckInManager.setTodayChecked(CheckInManager.INSTANCE, true);
        }

        CheckInManager.setUpdating(CheckInManager.INSTANCE, false);
        this.listener.onFail();
    }
}
