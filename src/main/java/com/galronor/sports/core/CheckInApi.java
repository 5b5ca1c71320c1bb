/*
 * A singleton facade over the two check-in endpoints. query and checkIn each create a Service
 * proxy from ApiClient and pass the call to run. run hands the call to RequestHelper and maps its
 * result onto the callback. A Success gives its data cast to CheckInResult, which may be null. Any
 * other result is read as a Failure and gives its code, such as ERROR_ALREADY_CHECKED_IN.
 */
package com.galronor.sports.core;

import androidx.annotation.Nullable;

import kotlin.Unit;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;

/** The daily check-in of the app server: today's state, and checking in (7-day cycle). */
public final class CheckInApi {
    /** The server's answer when today is already checked in. */
    public static final int ERROR_ALREADY_CHECKED_IN = 50303;

    /** Told on the main thread. */
    public interface ResultCallback {
        void onSuccess(@Nullable CheckInResult data);

        void onFail(int errorCode);
    }

    public interface Service {
        @GET("/check_in/status")
        Call<HttpResponse<CheckInResult>> query();

        @POST("/check_in/sign")
        Call<HttpResponse<CheckInResult>> checkIn();
    }

    private static final CheckInApi INSTANCE = new CheckInApi();

    public static CheckInApi getInstance() {
        return INSTANCE;
    }

    public void query(ResultCallback callback) {
        run(ApiClient.INSTANCE.create(Service.class).query(), callback);
    }

    public void checkIn(ResultCallback callback) {
        run(ApiClient.INSTANCE.create(Service.class).checkIn(), callback);
    }

    private static void run(Call<HttpResponse<CheckInResult>> call, ResultCallback callback) {
        // The lambda returns Unit.INSTANCE because RequestHelper takes a Kotlin function type, and
        // Java has to supply that return value explicitly.
        RequestHelper.INSTANCE.execute(call, result -> {
            if (result instanceof RequestResult.Success) {
                // The data is cast without a check; a null data value passes through to onSuccess
                // unchanged.
                callback.onSuccess((CheckInResult) ((RequestResult.Success<?>) result).getData());
            } else {
                callback.onFail(((RequestResult.Failure<?>) result).getCode());
            }
            return Unit.INSTANCE;
        });
    }
}
