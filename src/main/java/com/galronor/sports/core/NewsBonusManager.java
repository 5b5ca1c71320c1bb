/*
 * A process-wide singleton sends the two bonus requests through RequestHelper. Each result goes to
 * whichever listener is set when the answer arrives. A Success carries the bean's data, and a
 * Failure whose error is an HttpResponse is the server's refusal. Any other failure becomes an
 * Exception. Each listener slot holds one listener, so setting a new one replaces the old, and
 * with null the answer is dropped.
 */
package com.galronor.sports.core;

import com.bridazo.test.module.dailynews.bean.NewsBonusQueryBean;
import com.bridazo.test.module.dailynews.bean.NewsBonusRewardBean;

import kotlin.Unit;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The news bonus of the app server: how many claims are left today, and a claim. Listeners are told on
 * the main thread; "unavailable" is the server's refusal (bonus off, none left, not signed in), an error
 * is a call that got no answer.
 */
public final class NewsBonusManager {
    public interface QueryListener {
        void onSuccess(NewsBonusQueryBean.DataBean dataBean);

        void onUnavailable();

        void onError(Exception e);
    }

    public interface RewardListener {
        void onSuccess(NewsBonusRewardBean.DataBean dataBean);

        void onUnavailable();

        void onError(Exception e);
    }

    public interface Service {
        @GET("/news_bonus/query")
        Call<HttpResponse<NewsBonusQueryBean.DataBean>> query();

        @POST("/news_bonus/claim")
        Call<HttpResponse<NewsBonusRewardBean.DataBean>> claim();
    }

    private static final NewsBonusManager INSTANCE = new NewsBonusManager();

    private QueryListener queryListener;
    private RewardListener rewardListener;

    public static NewsBonusManager getInstance() {
        return INSTANCE;
    }

    public void setQueryListener(QueryListener listener) {
        queryListener = listener;
    }

    public void setRewardListener(RewardListener listener) {
        rewardListener = listener;
    }

    public void queryBonus() {
        RequestHelper.INSTANCE.execute(ApiClient.INSTANCE.create(Service.class).query(), result -> {
            // Read once into a local, so the whole dispatch uses one listener even if the field is
            // changed meanwhile.
            QueryListener listener = queryListener;
            if (listener != null) {
                if (result instanceof RequestResult.Success) {
                    listener.onSuccess((NewsBonusQueryBean.DataBean) ((RequestResult.Success<?>) result).getData());
                } else if (((RequestResult.Failure<?>) result).getError() instanceof HttpResponse) {
                    listener.onUnavailable();
                } else {
                    listener.onError(failure(result));
                }
            }
            return Unit.INSTANCE;
        });
    }

    public void claimReward() {
        RequestHelper.INSTANCE.execute(ApiClient.INSTANCE.create(Service.class).claim(), result -> {
            // Same dispatch as queryBonus, through the claim listener.
            RewardListener listener = rewardListener;
            if (listener != null) {
                if (result instanceof RequestResult.Success) {
                    listener.onSuccess((NewsBonusRewardBean.DataBean) ((RequestResult.Success<?>) result).getData());
                } else if (((RequestResult.Failure<?>) result).getError() instanceof HttpResponse) {
                    listener.onUnavailable();
                } else {
                    listener.onError(failure(result));
                }
            }
            return Unit.INSTANCE;
        });
    }

    private static Exception failure(RequestResult result) {
        Object error = ((RequestResult.Failure<?>) result).getError();
        // Errors that are not exceptions are wrapped with their string form, so listeners always
        // get an Exception. A null error gives the message "null".
        return error instanceof Exception ? (Exception) error : new Exception(String.valueOf(error));
    }
}
