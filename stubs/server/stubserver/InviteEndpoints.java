// Part of the stand-in for the app's own backend (see StubServer): the invite task. A user's
// progress is the number of friends who entered the user's invite code (POST /invite/code
// {invite_code}, once per friend, not one's own); reaching TARGET friends lets the user claim the
// reward once (POST /invite/reward), which credits REWARD_YUAN × COINS_PER_YUAN coins.
package stubserver;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class InviteEndpoints {
    public static final int TARGET = 5;
    /** The reward as the invite page shows it (yuan). */
    public static final int REWARD_YUAN = 2;
    public static final int COINS_PER_YUAN = 10000;
    public static final int STATUS_IN_PROGRESS = 1;
    public static final int STATUS_REACHED = 2;
    public static final int STATUS_CLAIMED = 4;
    public static final int ERR_NOT_REACHED = 1201;
    public static final int ERR_CLAIMED = 1202;
    public static final int ERR_NO_CODE = 1203;
    public static final int ERR_CODE_USED = 1204;

    private static class State {
        final Set<UserEndpoints.User> invitees = ConcurrentHashMap.newKeySet();
        boolean claimed;
    }

    private final UserEndpoints users;
    private final RewardEndpoints rewards;
    private final Map<UserEndpoints.User, State> states = new ConcurrentHashMap<>();
    /** Each friend enters one code: who invited them. */
    private final Map<UserEndpoints.User, UserEndpoints.User> invitedBy = new ConcurrentHashMap<>();

    private static final Map<StubServer, InviteEndpoints> byServer = new ConcurrentHashMap<>();

    /** The invite endpoints of a server. */
    public static InviteEndpoints of(StubServer server) {
        return byServer.get(server);
    }

    private InviteEndpoints(UserEndpoints users, RewardEndpoints rewards) {
        this.users = users;
        this.rewards = rewards;
    }

    static void register(StubServer server, UserEndpoints users, RewardEndpoints rewards) {
        InviteEndpoints invite = new InviteEndpoints(users, rewards);
        byServer.put(server, invite);
        server.route("GET", "/invite/status", invite::status);
        server.route("POST", "/invite/reward", invite::reward);
        server.route("POST", "/invite/code", invite::enterCode);
    }

    private State stateOf(UserEndpoints.User user) {
        return states.computeIfAbsent(user, u -> new State());
    }

    private synchronized Object status(StubServer.Request request) {
        State state = stateOf(users.userOf(request));
        int progress = state.invitees.size();
        JsonObject data = new JsonObject();
        data.addProperty("progress", progress);
        data.addProperty("target_value", TARGET);
        data.addProperty("status", state.claimed ? STATUS_CLAIMED : progress >= TARGET ? STATUS_REACHED : STATUS_IN_PROGRESS);
        data.addProperty("reward_value", REWARD_YUAN);
        return data;
    }

    private synchronized Object reward(StubServer.Request request) {
        UserEndpoints.User user = users.userOf(request);
        State state = stateOf(user);
        if (state.claimed) {
            throw new StubServer.ApiError(ERR_CLAIMED, "already claimed");
        }
        if (state.invitees.size() < TARGET) {
            throw new StubServer.ApiError(ERR_NOT_REACHED, "target not reached");
        }
        state.claimed = true;
        int coins = REWARD_YUAN * COINS_PER_YUAN;
        String eventId = rewards.grant(user, coins);
        JsonObject data = new JsonObject();
        data.addProperty("coin_count", coins);
        data.addProperty("event_id", eventId);
        return data;
    }

    /** Whether user entered someone's invite code. */
    public boolean hasEnteredCode(UserEndpoints.User user) {
        return invitedBy.containsKey(user);
    }

    /** A friend entered the inviter's code. */
    public synchronized void addFriend(UserEndpoints.User inviter, UserEndpoints.User friend) {
        if (invitedBy.containsKey(friend)) {
            throw new StubServer.ApiError(ERR_CODE_USED, "an invite code was already entered");
        }
        invitedBy.put(friend, inviter);
        stateOf(inviter).invitees.add(friend);
    }

    private synchronized Object enterCode(StubServer.Request request) {
        UserEndpoints.User friend = users.userOf(request);
        String code = request.body.has("invite_code") ? request.body.get("invite_code").getAsString() : "";
        UserEndpoints.User inviter = null;
        for (UserEndpoints.User user : users.byToken.values()) {
            if (code.equalsIgnoreCase(user.inviteCode)) {
                inviter = user;
            }
        }
        if (inviter == null || inviter == friend) {
            throw new StubServer.ApiError(ERR_NO_CODE, "no such invite code");
        }
        addFriend(inviter, friend);
        JsonObject data = new JsonObject();
        data.addProperty("progress", stateOf(inviter).invitees.size());
        return data;
    }
}
