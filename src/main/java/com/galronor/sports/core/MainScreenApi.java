/*
 * Declares the main screens' Retrofit endpoints; each method returns an unstarted Call wrapping
 * the reply in HttpResponse, and callers pick enqueue or execute. Map bodies go through Retrofit's
 * converter, so their keys become the JSON field names listed on each method. Holder.get is the
 * entry point that builds the interface from ApiClient.
 */
package com.galronor.sports.core;

import com.bridazo.test.module.bytepower.gold.task.data.TaskData;
import com.bridazo.test.module.bytepower.milestone.bean.AchievementBean;
import com.bridazo.test.module.bytepower.milestone.bean.CashPackageBean;
import com.bridazo.test.module.bytepower.walkhome.bean.BonusStatusBean;
import com.bridazo.test.module.bytepower.walkhome.bean.FullHourBean;
import com.bridazo.test.module.bytepower.walkhome.bean.HomeStepBean;
import com.bridazo.test.module.bytepower.walkhome.bean.StepRewardBean;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/** The app-server calls of the main screens: tasks, the walk page's bubbles, bonuses and achievements. */
public interface MainScreenApi {
    /** The day's tasks. */
    @GET("/task/list")
    Call<HttpResponse<List<TaskData>>> taskList();

    /** Body {steps, check_in_reminder, share_count}: what the device knows of the tasks' progress. */
    @POST("/task/report")
    Call<HttpResponse<JsonObject>> reportTaskData(@Body Map<String, Object> body);

    /** Body {today_steps, exchange_steps}. */
    @POST("/home/data")
    Call<HttpResponse<HomeStepBean.DataBean>> homeData(@Body Map<String, Object> body);

    /** Body {kind, reward_id}: claims one bubble. */
    @POST("/home/claim")
    Call<HttpResponse<StepRewardBean.DataBean>> claimBubble(@Body Map<String, Object> body);

    /**
     * claimBubble, claimFullHourBonus and claimMilestone all reply with StepRewardBean.DataBean,
     * while both packet openings reply with CashPackageBean.
     */
    @GET("/bonus/status")
    Call<HttpResponse<BonusStatusBean.DataBean>> bonusStatus();

    @GET("/bonus/full_hour")
    Call<HttpResponse<FullHourBean.DataBean>> fullHourBonus();

    /** Body {reward_id}: the round's next slot. */
    @POST("/bonus/full_hour/claim")
    Call<HttpResponse<StepRewardBean.DataBean>> claimFullHourBonus(@Body Map<String, Object> body);

    @GET("/milestone/list")
    Call<HttpResponse<List<AchievementBean.DataBean>>> milestones();

    /** Body {milestone_id, best_steps}. */
    @POST("/milestone/claim")
    Call<HttpResponse<StepRewardBean.DataBean>> claimMilestone(@Body Map<String, Object> body);

    /** Body {milestone_id, with_ad}: opens an achievement's cash packet. */
    @POST("/milestone/cash_package")
    Call<HttpResponse<CashPackageBean>> openCashPackage(@Body Map<String, Object> body);

    /** Body {with_ad}: opens the countdown red packet. */
    @POST("/bonus/countdown/claim")
    Call<HttpResponse<CashPackageBean>> claimCountdownBonus(@Body Map<String, Object> body);

    /**
     * Nested in an interface, so it is implicitly public and static; its private constructor keeps
     * it a static-only holder.
     */
    final class Holder {
        private Holder() {
        }

        public static MainScreenApi get() {
            return ApiClient.INSTANCE.create(MainScreenApi.class);
        }
    }
}
