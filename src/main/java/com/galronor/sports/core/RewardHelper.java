/*
 * Sends a task reward request. On a granted reward it records coins, tells the handler's duty and
 * opens the result page, in that order. A failure and a null reply are dropped silently.
 */
package com.galronor.sports.core;

import android.content.Intent;

import com.bridazo.test.module.bytepower.gold.task.data.TaskData;
import com.tormerio.app.framework.HSApplication;

/**
 * Claims of offered rewards: grantReward asks the server for a task's reward and opens the result
 * page.
 */
public final class RewardHelper {
    /** The reward type of the idle banner reward (no task behind it). */
    public static final int IDLE_REWARD_TYPE = 0;

    private RewardHelper() {
    }

    /** The task reward behind handler (the gold task's type, else the idle reward); its duty hears of the claim. */
    public static void grantReward(final RewardHandler handler) {
        // E.g. a ReadyDuty handler with task data of rewardType 3 sends 3; a policy that is not a
        // GoldTaskDuty, or missing task data, sends 0.
        TaskData taskData = GoldTaskDuty.getTaskData();
        int rewardType = handler.getRewardPolicy() instanceof GoldTaskDuty && taskData != null
                ? taskData.rewardType : IDLE_REWARD_TYPE;
        RewardApi.getInstance().requestReward(new RewardApi.RewardCallback() {
            @Override
            public void onSuccess(RewardResult data) {
                if (data == null) {
                    return;
                }
                CoinRecord.recordCoins();
                // The duty hears of the claim before the result page opens, so ReadyDuty has
                // already started FinishedDuty by then.
                handler.getRewardPolicy().onReward(handler);
                showResult(data.count, data.eventId, "TaskReward");
            }

            // A failed claim changes nothing: no coins are recorded and the duty is not told.
            @Override
            public void onFail(int errCode) {
            }
        }, rewardType);
    }

    /** Opens the result page for coins just granted (a grant with an event id can be doubled there). */
    public static void showResult(int coins, String eventId, String entrance) {
        // RESULT_PAGE is used as a class name, so the target is set by name through setClassName.
        Intent intent = new Intent().setClassName(HSApplication.getContext(), MultiRewardManager.RESULT_PAGE);
        intent.putExtra("EXTRA_KEY_EVENT_ID", eventId);
        intent.putExtra("EXTRA_KEY_REWARD_COIN_COUNT", coins);
        // Doubling is offered only when the grant came with an event id.
        intent.putExtra("EXTRA_KEY_IS_MULTI_REWARD", eventId != null);
        intent.putExtra("EXTRA_KEY_ENTRANCE", entrance);
        // FLAG_ACTIVITY_NEW_TASK is needed because the application context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        HSApplication.getContext().startActivity(intent);
    }
}
