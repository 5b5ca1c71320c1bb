/*
 * A Java counterpart to RequestHelper that yields Result instead of RequestResult, with a failure
 * carrying a short string or the throwable.
 */
package com.galronor.sports.core;

import androidx.annotation.NonNull;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Runs a call to the app server and hands its outcome to a handler on the main thread (ApiClient's
 * callback executor): code 0 gives Result.Success with the data; another code, an HTTP error or an
 * I/O error gives Result.Failure.
 */
public final class ResultDispatcher {
    private ResultDispatcher() {
    }

    public static <T> void enqueue(Call<HttpResponse<T>> call, Function1<? super Result<T>, ? extends Unit> handler) {
        call.enqueue(new Callback<HttpResponse<T>>() {
            @Override
            public void onResponse(@NonNull Call<HttpResponse<T>> call, @NonNull Response<HttpResponse<T>> response) {
                HttpResponse<T> body = response.body();
                if (body == null) {
                    // Retrofit gives no body for a non-2xx reply, so e.g. a 404 becomes the
                    // failure "HTTP 404".
                    handler.invoke(failure("HTTP " + response.code()));
                } else if (body.getCode() != 0) {
                    // E.g. code 1001 with message "expired" becomes the failure "1001 expired".
                    handler.invoke(failure(body.getCode() + " " + body.getMessage()));
                } else {
                    // Code 0 with no data gives Success with a null value.
                    handler.invoke(new Result.Success<>(body.getData()));
                }
            }

            @Override
            public void onFailure(@NonNull Call<HttpResponse<T>> call, @NonNull Throwable t) {
                handler.invoke(failure(t));
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> Result<T> failure(Object error) {
        // Failure is typed Result<Nothing>, so the cast through Result<?> is needed to return it
        // as Result<T>.
        return (Result<T>) (Result<?>) new Result.Failure(error);
    }
}
