/*
 * Keeps the daily check-in state in static fields behind a singleton and turns server replies into
 * seven reward-day items posted to the view model. checkIn and fetchCheckInData each send one
 * request guarded by isUpdating. Their callbacks write the count, checked flag and stored values
 * back here, then call applyCheckInData and the registered update listener. The check-in time and
 * event id live in shared preferences, while the count, flags and listener are held only in
 * memory. hasTodayChecked starts true, so checkIn sends nothing until a fetch reply or a failure
 * sets it false.
 */
package com.galronor.sports.core;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.tormerio.app.framework.HSApplication;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CheckInManager {
    public static boolean hasTodayChecked;
    public static boolean isUpdating;

    @Nullable
    public static CheckInUpdateListener currentListener;

    public static final CheckInManager INSTANCE = new CheckInManager();

    public static final SharedPrefs spHelper = SharedPrefs.getInstance(HSApplication.getContext(),
            "optimizer_check_in");

    public static int checkInCount;

    public static final String CHECK_IN_TIME_KEY = "PREF_KEY_CHECK_IN_TIME";
    public static final String EVENT_ID_KEY = "PREF_KEY_EVENT_ID";

    /**
     * One item per day for a fixed week of seven; the same array is updated and posted again,
     * never replaced.
     */
    public static final CheckInItem[] rewardDays;

    static {
        hasTodayChecked = true;
        rewardDays = new CheckInItem[7];
        for (int i = 0; i < rewardDays.length; i++) {
            rewardDays[i] = new CheckInItem(null, 0, 3, null);
        }
    }

    /**
     * Like the other static helpers taking a manager, this one does not use the argument.
     */
    public static final String getCheckInTimeKey(CheckInManager manager) {
        return CHECK_IN_TIME_KEY;
    }

    public static final SharedPrefs getSpHelper(CheckInManager manager) {
        return spHelper;
    }

    public static final void applyResult(CheckInManager manager, CheckInResult data) {
        manager.applyCheckInData(data);
    }

    public static final void setTodayChecked(CheckInManager manager, boolean checked) {
        hasTodayChecked = checked;
    }

    public static final void setUpdating(CheckInManager manager, boolean updating) {
        isUpdating = updating;
    }

    public final void onCheckInCountUpdated(int totalCount) {
    }

    public final void applyCheckInData(CheckInResult data) {
        // Coins come from the server list by position, with 0 for any day beyond its end: five
        // coin entries leave days 6 and 7 at zero.
        for (int i = 0; i < rewardDays.length; i++) {
            if (data.rewardCoins != null && i < data.rewardCoins.size()) {
                rewardDays[i].setRewardCoins(((Number) data.rewardCoins.get(i)).intValue());
            } else {
                rewardDays[i].setRewardCoins(0);
            }

            // Days before checkInCount are past check-ins. When canCheckIn holds, each such day is
            // set ACTIVE and its predecessor reset to SLEEP, so only the last one ends ACTIVE;
            // with count 3, days 0 and 1 are SLEEP and day 2 is ACTIVE. Otherwise they are all
            // SLEEP, and the later days are IDLE.
            if (i < checkInCount) {
                if (canCheckIn()) {
                    rewardDays[i].setState(DutyStatus.ACTIVE);
                    int previous = i - 1;
                    if (previous < 0) {
                        continue;
                    }

                    rewardDays[previous].setState(DutyStatus.SLEEP);
                } else {
                    rewardDays[i].setState(DutyStatus.SLEEP);
                }
            } else {
                rewardDays[i].setState(DutyStatus.IDLE);
            }
        }

        // Without a view model the items are still updated but not posted.
        SportsViewModel viewModel = SportsViewModel.Companion.getInstance();
        if (viewModel != null) {
            MutableLiveData choicesLive = viewModel.getChoicesLive();
            if (choicesLive != null) {
                choicesLive.setValue(rewardDays);
            }
        }
    }

    /**
     * At most one request is in flight, and none once today is marked checked. The callback clears
     * isUpdating on failure and on any result.
     */
    public static void checkIn(@NotNull CheckInListener checkInListener) {
        String msg = "checkIn hasTodayChecked " + hasTodayChecked + " isUpdating = " + isUpdating;

        if (!isUpdating && !hasTodayChecked) {
            isUpdating = true;
            // onStart runs before the request is sent, so the listener sees it before any result.
            checkInListener.onStart();
            CheckInApi.getInstance().checkIn(new CheckInCallback(checkInListener));
        }

    }

    @NotNull
    public static String getEventId() {
        // Returns the empty string when no event id was saved, which makes canCheckIn false.
        String eventId = spHelper.getString(EVENT_ID_KEY, "");
        return eventId;
    }

    public final int getCheckInCount() {
        return checkInCount;
    }

    public final void setCheckInCount(int count) {
        checkInCount = count;
    }

    public static boolean hasCheckedToday() {
        return hasTodayChecked;
    }

    /**
     * Needs DateUtil.isToday to accept the stored check-in time and a non-empty saved
     * event id. The time is read as 0 if it was never stored.
     */
    public final boolean canCheckIn() {
        return DateUtil.isToday(spHelper.getLong(CHECK_IN_TIME_KEY, 0L)) && !TextUtils.isEmpty(getEventId());
    }

    public static void fetchCheckInData() {
        // Shares isUpdating with checkIn, so a background fetch and a user check-in never overlap;
        // unlike checkIn, it ignores hasTodayChecked.
        if (!isUpdating) {
            isUpdating = true;
            CheckInApi.getInstance().query(new CheckInSilentCallback());
        }

    }

    public static void setEventId(@NotNull String eventId) {
        spHelper.putString(EVENT_ID_KEY, eventId);
    }

    @Nullable
    public final CheckInUpdateListener getCurrentListener() {
        return currentListener;
    }

    /**
     * Only one update listener is kept: a new one replaces the old, and null stops notifications.
     */
    public static void setCurrentListener(@Nullable CheckInUpdateListener listener) {
        currentListener = listener;
    }

    /**
     * onStart comes before the request, then onFail on a failure or null result, or onSuccess when
     * today's coin entry exists.
     */
    public interface CheckInListener {
        default void onStart() {
        }

        /**
         * reward is today's coin amount, and checkInCount is the stored count after its increment.
         */
        void onSuccess(int reward, @NotNull String eventId, int checkInCount);

        default void onFail() {
        }
    }

    public interface CheckInUpdateListener {
        void onUpdated();
    }
}
