/*
 * Wraps the five prize wheel endpoints behind one shared instance: a Retrofit interface from the
 * shared API client, one callback type per reply type and a private Reply adapter. Each public
 * method builds its call, wraps the caller's callback in a Reply that reads the reply's code, and
 * hands both to send, which queues the call and picks success or failure. Calls can overlap;
 * nothing here orders them or keeps their results.
 */
package com.bridazo.test.module.prizewheel.network;

import com.bridazo.test.module.prizewheel.network.bean.AddCountResult;
import com.bridazo.test.module.prizewheel.network.bean.BoxInfo;
import com.bridazo.test.module.prizewheel.network.bean.RewardBoxResult;
import com.bridazo.test.module.prizewheel.network.bean.WheelQueryResult;
import com.bridazo.test.module.prizewheel.network.bean.WheelRewardResult;
import com.galronor.sports.core.ApiClient;

import java.util.Collections;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The prize wheel's requests to the app server. Each callback hears, on the main thread, onSuccess
 * with the reply of code 0, else onFail with the server's code, or -1 when no reply came.
 */
public class PrizeWheelTaskAgency {
    public interface WheelQueryCallback {
        void onSuccess(WheelQueryResult result);

        void onFail(int code);
    }

    public interface BoxInfoCallback {
        void onSuccess(BoxInfo result);

        void onFail(int code);
    }

    public interface WheelRewardCallback {
        void onSuccess(WheelRewardResult result);

        void onFail(int code);
    }

    public interface RewardBoxCallback {
        void onSuccess(RewardBoxResult result);

        void onFail(int code);
    }

    public interface AddCountCallback {
        void onSuccess(AddCountResult result);

        void onFail(int code);
    }

    /**
     * The two POSTs that carry data send one-key maps as bodies; reward posts none.
     */
    public interface PrizeWheelApi {
        @GET("/prize_wheel/query")
        Call<WheelQueryResult> query();

        @POST("/prize_wheel/reward")
        Call<WheelRewardResult> reward();

        @GET("/prize_wheel/box_info")
        Call<BoxInfo> boxInfo();

        @POST("/prize_wheel/open_box")
        Call<RewardBoxResult> openBox(@Body Map<String, Object> body);

        @POST("/prize_wheel/add_count")
        Call<AddCountResult> addCount(@Body Map<String, Object> body);
    }

    /** How a reply is handed on: its code, and the callback's two answers. */
    private interface Reply<T> {
        /**
         * Asked only of a non-null body, so implementations need no null check.
         */
        int code(T body);

        void success(T body);

        void fail(int code);
    }

    private static final PrizeWheelTaskAgency INSTANCE = new PrizeWheelTaskAgency();

    public static PrizeWheelTaskAgency getInstance() {
        return INSTANCE;
    }

    /**
     * Asks the shared client for the proxy on every request, so the agency itself holds nothing.
     */
    private PrizeWheelApi api() {
        return ApiClient.INSTANCE.create(PrizeWheelApi.class);
    }

    /**
     * The one place replies are sorted, so every request maps its outcomes the same way.
     */
    private static <T> void send(Call<T> call, final Reply<T> reply) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                T body = response.body();
                // A null body covers both an error status, for which Retrofit gives no body, and
                // an empty reply.
                if (body == null) {
                    reply.fail(-1);
                } else if (reply.code(body) != 0) {
                    // A non-zero code is passed on as is: a reply with code 3 reaches onFail(3),
                    // and its data is not looked at.
                    reply.fail(reply.code(body));
                } else {
                    reply.success(body);
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // Network and parse errors become -1, the same as a missing body, so -1 never says
                // which it was.
                reply.fail(-1);
            }
        });
    }

    /**
     * Each public method only adapts its callback into a Reply for send.
     */
    public void queryWheel(final WheelQueryCallback callback) {
        send(api().query(), new Reply<WheelQueryResult>() {
            public int code(WheelQueryResult body) {
                return body.getCode();
            }

            public void success(WheelQueryResult body) {
                callback.onSuccess(body);
            }

            public void fail(int code) {
                callback.onFail(code);
            }
        });
    }

    public void queryBoxInfo(final BoxInfoCallback callback) {
        send(api().boxInfo(), new Reply<BoxInfo>() {
            public int code(BoxInfo body) {
                return body.getCode();
            }

            public void success(BoxInfo body) {
                callback.onSuccess(body);
            }

            public void fail(int code) {
                callback.onFail(code);
            }
        });
    }

    public void requestWheelReward(final WheelRewardCallback callback) {
        send(api().reward(), new Reply<WheelRewardResult>() {
            public int code(WheelRewardResult body) {
                return body.getCode();
            }

            public void success(WheelRewardResult body) {
                callback.onSuccess(body);
            }

            public void fail(int code) {
                callback.onFail(code);
            }
        });
    }

    public void openRewardBox(final RewardBoxCallback callback, String boxId) {
        // The box id travels as the single body key box_id; a null id is still put in the map.
        send(api().openBox(Collections.singletonMap("box_id", boxId)), new Reply<RewardBoxResult>() {
            public int code(RewardBoxResult body) {
                return body.getCode();
            }

            public void success(RewardBoxResult body) {
                callback.onSuccess(body);
            }

            public void fail(int code) {
                callback.onFail(code);
            }
        });
    }

    public void addCount(final AddCountCallback callback, int times) {
        // The count is boxed into the body under times; nothing here checks that it is positive.
        send(api().addCount(Collections.singletonMap("times", times)), new Reply<AddCountResult>() {
            public int code(AddCountResult body) {
                return body.getCode();
            }

            public void success(AddCountResult body) {
                callback.onSuccess(body);
            }

            public void fail(int code) {
                callback.onFail(code);
            }
        });
    }
}
