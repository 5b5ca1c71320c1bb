// Part of the stand-in for the app's own backend (see StubServer): daily clock-in. A day allows
// MAX_PER_DAY clock-ins; the first of a day marks the day in a round of ROUND_DAYS days, whose
// red-packet days are worth more. Each clock-in is a coin grant (RewardEndpoints), which can be doubled.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ClockInEndpoints {
    public static final int MAX_PER_DAY = 3;
    public static final int ROUND_DAYS = 7;
    public static final int COMMON_REWARD = 100;
    /** The super claim (type 2, after a video) pays this many times the common reward. */
    public static final int SUPER_FACTOR = 3;
    public static final int ERR_NONE_LEFT = 1001;

    private static class State {
        LocalDate day;
        int claimsToday;
        /** Days of the current round clocked in. */
        int roundDays;
    }

    private final UserEndpoints users;
    private final RewardEndpoints rewards;
    private final Map<UserEndpoints.User, State> states = new ConcurrentHashMap<>();

    private ClockInEndpoints(UserEndpoints users, RewardEndpoints rewards) {
        this.users = users;
        this.rewards = rewards;
    }

    static void register(StubServer server, UserEndpoints users) {
        ClockInEndpoints clockIn = new ClockInEndpoints(users, server.rewards);
        server.route("GET", "/clock_in/status", clockIn::status);
        server.route("POST", "/clock_in/reward", clockIn::reward);
    }

    private static boolean isRedPacketDay(int index) {
        return index == 2 || index == ROUND_DAYS - 1;
    }

    private static int dayReward(int index) {
        return isRedPacketDay(index) ? COMMON_REWARD * 10 : COMMON_REWARD;
    }

    private synchronized State stateOf(UserEndpoints.User user) {
        State state = states.computeIfAbsent(user, u -> new State());
        LocalDate today = LocalDate.now();
        if (!today.equals(state.day)) {
            state.day = today;
            state.claimsToday = 0;
            if (state.roundDays == ROUND_DAYS) {
                state.roundDays = 0;
            }
        }
        return state;
    }

    private Object status(StubServer.Request request) {
        State state = stateOf(users.userOf(request));
        JsonObject status = new JsonObject();
        status.addProperty("remain_clock_in_count", MAX_PER_DAY - state.claimsToday);
        status.addProperty("max_clock_in_count", MAX_PER_DAY);
        status.addProperty("common_reward_value", COMMON_REWARD);
        JsonArray days = new JsonArray();
        for (int i = 0; i < ROUND_DAYS; i++) {
            JsonObject day = new JsonObject();
            day.addProperty("show_type", isRedPacketDay(i) ? 2 : 1);
            day.addProperty("is_clock_in", i < state.roundDays);
            day.addProperty("desc", isRedPacketDay(i) ? dayReward(i) / 10000f + "元" : dayReward(i) + "金币");
            days.add(day);
        }
        status.add("clock_in_day_list", days);
        return status;
    }

    private Object reward(StubServer.Request request) {
        UserEndpoints.User user = users.userOf(request);
        int type = request.body.has("type") ? request.body.get("type").getAsInt() : 1;
        int reward;
        String eventId;
        synchronized (this) {
            State state = stateOf(user);
            if (state.claimsToday >= MAX_PER_DAY) {
                throw new StubServer.ApiError(ERR_NONE_LEFT, "no clock-in left today");
            }
            if (state.claimsToday == 0) {
                state.roundDays++;
            }
            state.claimsToday++;
            reward = state.claimsToday == 1 ? dayReward(state.roundDays - 1) : COMMON_REWARD;
            if (type == 2) {
                reward *= SUPER_FACTOR;
            }
            eventId = rewards.grant(user, reward);
        }
        JsonObject result = new JsonObject();
        result.addProperty("event_id", eventId);
        result.addProperty("reward_value", reward);
        result.addProperty("current_value", user.coins);
        return result;
    }
}
