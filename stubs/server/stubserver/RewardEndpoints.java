// Part of the stand-in for the app's own backend (see StubServer): coin grants and their doubling.
// Every endpoint that pays coins grants them here: the user's balance grows and the grant gets an
// event id, which POST /reward/double can double once (after the user watched a reward video).
// Body of the double: {event_type, action_type, event_id}; data: {coins (added), balance}.
package stubserver;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class RewardEndpoints {
    public static final int ERR_NO_EVENT = 1101;
    public static final int ERR_DOUBLED = 1102;

    private static class Grant {
        UserEndpoints.User user;
        int coins;
        boolean doubled;
    }

    private final UserEndpoints users;
    private final Map<String, Grant> grants = new ConcurrentHashMap<>();

    private RewardEndpoints(UserEndpoints users) {
        this.users = users;
    }

    static RewardEndpoints register(StubServer server, UserEndpoints users) {
        RewardEndpoints rewards = new RewardEndpoints(users);
        server.route("POST", "/reward/double", rewards::doubleReward);
        return rewards;
    }

    /** Credits the user's coins and returns the event id of the grant. */
    public synchronized String grant(UserEndpoints.User user, int coins) {
        Grant grant = new Grant();
        grant.user = user;
        grant.coins = coins;
        user.coins += coins;
        String eventId = UUID.randomUUID().toString();
        grants.put(eventId, grant);
        return eventId;
    }

    private synchronized Object doubleReward(StubServer.Request request) {
        UserEndpoints.User user = users.userOf(request);
        String eventId = request.body.has("event_id") ? request.body.get("event_id").getAsString() : null;
        Grant grant = eventId == null ? null : grants.get(eventId);
        if (grant == null || grant.user != user) {
            throw new StubServer.ApiError(ERR_NO_EVENT, "no such reward");
        }
        if (grant.doubled) {
            throw new StubServer.ApiError(ERR_DOUBLED, "already doubled");
        }
        grant.doubled = true;
        user.coins += grant.coins;
        JsonObject data = new JsonObject();
        data.addProperty("coins", grant.coins);
        data.addProperty("balance", user.coins);
        return data;
    }
}
