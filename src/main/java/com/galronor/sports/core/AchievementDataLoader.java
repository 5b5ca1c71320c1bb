/*
 * Fetches the milestone list through MainScreenApi and RequestHelper and hands it to a Callback.
 * The single shared instance holds no state, so any caller may use it.
 */
package com.galronor.sports.core;

import com.bridazo.test.module.bytepower.milestone.bean.AchievementBean;

import java.util.List;

import kotlin.Unit;

/** The server's view of the achievements (status and coins of ids 32..69). */
public class AchievementDataLoader {
    /** Told on the main thread. */
    public interface Callback {
        void onSuccess(List<AchievementBean.DataBean> data);

        void onFail();
    }

    private static final AchievementDataLoader INSTANCE = new AchievementDataLoader();

    public static AchievementDataLoader getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public void requestAchievements(final Callback callback) {
        // Any result other than Success becomes onFail, with no error detail passed on.
        RequestHelper.INSTANCE.execute(MainScreenApi.Holder.get().milestones(), result -> {
            if (result instanceof RequestResult.Success) {
                callback.onSuccess((List<AchievementBean.DataBean>) ((RequestResult.Success<?>) result).getData());
            } else {
                callback.onFail();
            }
            // Unit.INSTANCE is the return value the Kotlin lambda type expects from Java.
            return Unit.INSTANCE;
        });
    }
}
