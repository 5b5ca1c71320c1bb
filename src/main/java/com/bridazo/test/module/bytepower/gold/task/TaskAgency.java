/*
 * Sends one doubling request for a granted reward and reports back through a listener. The body
 * carries the event type, the multiple as action type and the event id. A success is read as a
 * JSON object whose coins field is passed on, and a failure passes its code.
 */
package com.bridazo.test.module.bytepower.gold.task;

import androidx.annotation.Nullable;

import com.galronor.sports.core.CoinRecord;
import com.galronor.sports.core.RequestHelper;
import com.galronor.sports.core.RequestResult;
import com.galronor.sports.core.RewardApi;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;

/** The server side of the coin pages: doubling a grant after a reward video. */
public final class TaskAgency {
    /** Told on the main thread. */
    public interface RemoteDoubleListener {
        void onRewardGranted(int actionId, int coins);

        void onFail(int errorCode);
    }

    private TaskAgency() {
    }

    /** After a reward video: doubles the grant eventId (once); onRewardGranted(eventType, coins added). */
    public static void requestDouble(final RemoteDoubleListener listener, @Nullable String eventId, final int eventType, int multiple) {
        Map<String, Object> body = new HashMap<>();
        body.put("event_type", eventType);
        body.put("action_type", multiple);
        body.put("event_id", eventId);
        // Recorded before the request is sent, so it counts even if the request fails.
        CoinRecord.recordVideo();
        RequestHelper.INSTANCE.execute(RewardApi.service().doubleReward(body), result -> {
            if (result instanceof RequestResult.Success) {
                JsonObject data = (JsonObject) ((RequestResult.Success<?>) result).getData();
                // A missing body or a missing coins field reports 0 coins instead of failing.
                int coins = data != null && data.has("coins") ? data.get("coins").getAsInt() : 0;
                CoinRecord.recordCoins();
                listener.onRewardGranted(eventType, coins);
            } else {
                listener.onFail(((RequestResult.Failure<?>) result).getCode());
            }
            // The callback is a Kotlin function type, so the Java lambda must return Unit.
            return Unit.INSTANCE;
        });
    }
}
