/*
 * Subclasses decide completion, while this base reads the received state from AchievementProvider
 * and claims through MainScreenApi. A successful claim marks the task received locally with the
 * current time and refreshes the coin records before onSuccess. As a result, isReceived is already
 * true when the callback runs.
 */
package com.galronor.sports.core;

import android.app.Activity;

import com.bridazo.test.achievement.data.AchievementProvider;
import com.bridazo.test.module.bytepower.walkhome.bean.StepRewardBean;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;

/**
 * When an achievement (taskId) is complete and how it is claimed: the server pays its coins once; the
 * device then remembers it as received (AchievementProvider).
 */
public abstract class AchievementStrategy {
    private final int taskId;

    protected AchievementStrategy(int taskId) {
        this.taskId = taskId;
    }

    public int getTaskId() {
        return taskId;
    }

    public abstract boolean isCompleted();

    public boolean isReceived() {
        return AchievementProvider.hasTaskReceived(taskId);
    }

    /** The best day's steps the device knows, sent with a claim. */
    protected int bestSteps() {
        // Takes the larger of today's live count and the stored best; 5200 today against a best of
        // 4800 sends 5200.
        return Math.max(StepCounter.INSTANCE.getTodaySteps(), AchievementProvider.getBestSteps());
    }

    /** Claims on the server; success and failure run on the main thread. */
    public void claim(Activity activity, AchievementInfo achievement, final Runnable onSuccess, final Runnable onFail) {
        Map<String, Object> body = new HashMap<>();
        body.put("milestone_id", taskId);
        body.put("best_steps", bestSteps());
        RequestHelper.INSTANCE.execute(MainScreenApi.Holder.get().claimMilestone(body), result -> {
            // Success alone is not enough: the data must be a StepRewardBean.DataBean, otherwise
            // onFail runs and nothing is marked.
            if (result instanceof RequestResult.Success && ((RequestResult.Success<?>) result).getData() instanceof StepRewardBean.DataBean) {
                AchievementProvider.setTaskReceived(taskId, System.currentTimeMillis());
                CoinRecord.recordCoins();
                onSuccess.run();
            } else {
                onFail.run();
            }
            return Unit.INSTANCE;
        });
    }
}
