/*
 * Talks to the app server's invite endpoints through a single shared instance: fetchInviteData
 * asks for the task status and claimReward claims the reward, each building its Retrofit API from
 * ApiClient and enqueueing the call. Both turn every outcome into exactly one callback, so callers
 * only need a success and a fail branch. loadInviteData is a thin adapter that feeds
 * fetchInviteData's result into the Callback interface.
 */
package com.galronor.sports.core;

import com.bridazo.test.module.bytepower.invite.bean.InviteBean;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.POST;

/** The invite task on the app server: its status and the claim of its reward (callbacks on the main thread). */
public final class InviteRepository {
    public interface Callback {
        void onDataLoaded(InviteBean.DataBean dataBean);

        void onFail();
    }

    public interface InviteDataCallback {
        void onSuccess(InviteBean.DataBean dataBean);

        void onFail();
    }

    public interface ClaimCallback {
        void onSuccess(int coinCount);

        void onFail(int code);
    }

    public interface InviteApi {
        @GET("/invite/status")
        Call<HttpResponse<InviteBean.DataBean>> status();

        @POST("/invite/reward")
        Call<HttpResponse<JsonObject>> claimReward();
    }

    private static final InviteRepository INSTANCE = new InviteRepository();

    public static InviteRepository getInstance() {
        return INSTANCE;
    }

    private InviteRepository() {
    }

    public void loadInviteData(final Callback callback) {
        fetchInviteData(new InviteDataCallback() {
            @Override
            public void onSuccess(InviteBean.DataBean dataBean) {
                callback.onDataLoaded(dataBean);
            }

            @Override
            public void onFail() {
                callback.onFail();
            }
        });
    }

    public void fetchInviteData(final InviteDataCallback callback) {
        // retrofit2.Callback is written in full because the nested Callback interface shadows the
        // import inside this class.
        ApiClient.INSTANCE.create(InviteApi.class).status().enqueue(new retrofit2.Callback<HttpResponse<InviteBean.DataBean>>() {
            @Override
            public void onResponse(Call<HttpResponse<InviteBean.DataBean>> call, Response<HttpResponse<InviteBean.DataBean>> response) {
                HttpResponse<InviteBean.DataBean> body = response.body();
                // Success needs a body, code 0 and data; an HTTP error status gives a null body in
                // Retrofit and lands in onFail just like a non-zero code.
                if (body != null && body.getCode() == 0 && body.getData() != null) {
                    callback.onSuccess(body.getData());
                } else {
                    callback.onFail();
                }
            }

            @Override
            public void onFailure(Call<HttpResponse<InviteBean.DataBean>> call, Throwable t) {
                callback.onFail();
            }
        });
    }

    public void claimReward(final ClaimCallback callback) {
        ApiClient.INSTANCE.create(InviteApi.class).claimReward().enqueue(new retrofit2.Callback<HttpResponse<JsonObject>>() {
            @Override
            public void onResponse(Call<HttpResponse<JsonObject>> call, Response<HttpResponse<JsonObject>> response) {
                HttpResponse<JsonObject> body = response.body();
                // coin_count must be present in data for a success; a code-0 reply without it
                // counts as a failure.
                if (body != null && body.getCode() == 0 && body.getData() != null && body.getData().has("coin_count")) {
                    callback.onSuccess(body.getData().get("coin_count").getAsInt());
                } else {
                    // A server code is passed on only when it is non-zero; a missing body or a
                    // code-0 reply lacking coin_count gives -1, e.g. code 0 with data {} ends in
                    // onFail(-1).
                    callback.onFail(body != null && body.getCode() != 0 ? body.getCode() : -1);
                }
            }

            @Override
            public void onFailure(Call<HttpResponse<JsonObject>> call, Throwable t) {
                // Network and parsing failures carry no server code, so they also report -1.
                callback.onFail(-1);
            }
        });
    }
}
