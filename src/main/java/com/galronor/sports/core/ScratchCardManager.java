/*
 * Runs a scratch-card reward feature switched on by remote config. loadScratchCard initializes the
 * shared RewardManager with the user token, a new tracker and the static listener, then loads
 * "Scratch"; showCard passes a position name to RewardManager.show. Both return without action
 * unless isEnabled() and the process check pass. Reward callbacks open ReceiveResultActivity with
 * the event id, coin count and lucky number. Count changes are published to SportsViewModel live
 * data.
 */
package com.galronor.sports.core;

import android.content.Intent;

import androidx.lifecycle.MutableLiveData;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.main.ReceiveResultActivity;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ScratchCardManager {

    public static final ScratchCardManager INSTANCE = new ScratchCardManager();
    /**
     * The same listener instance is passed on every load. onReward and onExtraReward behave
     * identically, and extraValue is dropped in both.
     */
    public static final RewardCallback listener = new RewardCallback() {
        @Override
        public void onReward(@NotNull String eventId, int coinCount, int extraValue, int luckyNum) {
            Intrinsics.checkNotNullParameter(eventId, "eventId");
            INSTANCE.startResultActivity(eventId, coinCount, luckyNum);
        }

        @Override
        public void onExtraReward(@NotNull String eventId, int coinCount, int extraValue, int luckyNum) {
            Intrinsics.checkNotNullParameter(eventId, "eventId");
            INSTANCE.startResultActivity(eventId, coinCount, luckyNum);
        }

        @Override
        public void onCountChanged(int successCount, int failCount) {
            SportsViewModel viewModel = SportsViewModel.Companion.getInstance();
            if (viewModel != null) {
                MutableLiveData<Integer[]> idsArrayLive = viewModel.getIdsArrayLive();
                if (idsArrayLive != null) {
                    // The array order is failCount, then successCount. LiveData.setValue must be
                    // called on the main thread, or it throws.
                    idsArrayLive.setValue(new Integer[]{failCount, successCount});
                }
            }
        }
    };

    public final void showCard(@Nullable String positionName) {
        // Does nothing unless remote config places the scratch card and HSApplication.isMainProcess()
        // returns true.
        if (isEnabled() && HSApplication.isMainProcess()) {
            RewardManager.INSTANCE.show(positionName);
        }
    }

    public final void loadScratchCard() {
        // init runs again on each call, with whatever token UserInfoManager holds at that time.
        if (isEnabled() && HSApplication.isMainProcess()) {
            RewardManager rewardManager = RewardManager.INSTANCE;
            String userId = UserInfoManager.INSTANCE.getToken();
            ScratchCardTracker tracker = new ScratchCardTracker();
            rewardManager.init(userId, "1", tracker, listener);
            rewardManager.load("Scratch");
        }
    }

    public final void startResultActivity(String eventId, int coinCount, int luckyNumber) {
        Intent intent = new Intent(HSApplication.getContext(), ReceiveResultActivity.class);
        intent.putExtra("EXTRA_KEY_ACTION_ID", 108);
        intent.putExtra("EXTRA_KEY_EVENT_ID", eventId);
        intent.putExtra("EXTRA_KEY_REWARD_COIN_COUNT", coinCount);
        intent.putExtra("EXTRA_KEY_IS_MULTI_REWARD", true);
        intent.putExtra("EXTRA_KEY_ENTRANCE", "ScratchCard");
        intent.putExtra("EXTRA_KEY_MAIN_PAGE_REWARD_TEST", true);
        intent.putExtra("EXTRA_KEY_SCRATCH_LUCKY_NUM", luckyNumber);
        // NEW_TASK is needed because the application context, not an Activity, starts it;
        // CLEAR_TOP with SINGLE_TOP reuses an existing ReceiveResultActivity instead of stacking a
        // new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        HSApplication.getContext().startActivity(intent);
    }

    public final boolean isEnabled() {
        // On if either of two slots in the remote topic reads "ScratchCard"; both default to
        // "News", so a missing config leaves the feature off.
        return Intrinsics.areEqual(RemoteConfig.getString("topic-7ths0qs4q", "function_button_right", "News"), "ScratchCard") || Intrinsics.areEqual(RemoteConfig.getString("topic-7ths0qs4q", "popular_list_first", "News"), "ScratchCard");
    }
}
