/*
 * Wraps the reward endpoints. service() builds a Retrofit Service from ApiClient on every call.
 * requestReward posts a task reward request and maps RequestHelper's result onto the
 * RewardCallback: a success hands over the envelope's data, and a failure the envelope code, or -1
 * when no envelope came back. RewardHelper.grantReward calls it with the reward type it works out.
 */
package com.galronor.sports.core;

import androidx.annotation.Nullable;

import com.bridazo.test.module.bytepower.clockin.ClockInRewardBean;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.Map;

import kotlin.Unit;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** The reward calls of the app server: task rewards, the step exchange and the double of a grant. */
public final class RewardApi {
    /** Told on the main thread. */
    public interface RewardCallback {
        void onSuccess(@Nullable RewardResult data);

        void onFail(int errCode);
    }

    public interface Service {
        /** Body {reward_type}. */
        @POST("/task/reward")
        Call<HttpResponse<RewardResult>> taskReward(@Body Map<String, Object> body);

        /** Body {steps}. */
        @POST("/walk/step_exchange")
        Call<HttpResponse<ClockInRewardBean>> exchangeSteps(@Body Map<String, Object> body);

        /** Body {event_type, action_type, event_id}; data {coins (added), balance}. */
        @POST("/reward/double")
        Call<HttpResponse<JsonObject>> doubleReward(@Body Map<String, Object> body);
    }

    private static final RewardApi INSTANCE = new RewardApi();

    public static RewardApi getInstance() {
        return INSTANCE;
    }

    public static Service service() {
        return ApiClient.INSTANCE.create(Service.class);
    }

    public void requestReward(RewardCallback callback, int rewardType) {
        // The body is {"reward_type": n}, e.g. n = 0 for the idle reward.
        RequestHelper.INSTANCE.execute(service().taskReward(Collections.<String, Object>singletonMap("reward_type", rewardType)), result -> {
            if (result instanceof RequestResult.Success) {
                // The cast is unchecked; data can be null when code 0 came with no data.
                callback.onSuccess((RewardResult) ((RequestResult.Success<?>) result).getData());
            } else {
                callback.onFail(((RequestResult.Failure<?>) result).getCode());
            }
            // The lambda stands for a Kotlin function returning Unit, so it must return
            // Unit.INSTANCE.
            return Unit.INSTANCE;
        });
    }
}
