/*
 * Asks the app server for the coin balance through a Retrofit interface built from the shared API
 * client and reports through QueryCallback. The single shared instance keeps no state, so calls
 * can overlap and each answers only its own callback. A reply that carries data counts as success
 * whatever its code.
 */
package com.bridazo.test.module.bytepower.wallet;

import com.galronor.sports.core.ApiClient;
import com.galronor.sports.core.HttpResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;

/** The signed-in user's coin balance, asked of the app server. */
public class WalletAgency {
    public interface QueryCallback {
        void onFail(int errorCode);

        void onSuccess(Balance balance);
    }

    public static class Balance {
        public int coins;
    }

    public interface WalletApi {
        @GET("/wallet/balance")
        Call<HttpResponse<Balance>> balance();
    }

    private static final WalletAgency INSTANCE = new WalletAgency();

    public static WalletAgency getInstance() {
        return INSTANCE;
    }

    /** onSuccess with the balance, on the main thread; onFail with the server's code, or -1. */
    public void queryCoins(final QueryCallback callback) {
        ApiClient.INSTANCE.create(WalletApi.class).balance().enqueue(new Callback<HttpResponse<Balance>>() {
            @Override
            public void onResponse(Call<HttpResponse<Balance>> call, Response<HttpResponse<Balance>> response) {
                HttpResponse<Balance> body = response.body();
                if (body != null && body.getData() != null) {
                    callback.onSuccess(body.getData());
                } else {
                    // A body with code 0 but no data reports -1, since 0 would read as success; a
                    // null body, which Retrofit gives for error statuses, reports -1 as well.
                    callback.onFail(body != null && body.getCode() != 0 ? body.getCode() : -1);
                }
            }

            @Override
            public void onFailure(Call<HttpResponse<Balance>> call, Throwable t) {
                callback.onFail(-1);
            }
        });
    }
}
