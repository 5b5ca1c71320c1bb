// Part of the stand-in for the app's own backend (see StubServer): check-in and task rewards. Daily check-in in
// a 7-day cycle, task rewards (once a day per reward type), the step exchange (coins for steps, capped per
// day) and the one-task flow (the current task, its detail, submitting it with its token). Every reward is
// granted through rewards.grant, so it credits the user's coins and can be doubled once by its event id.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class RewardTaskEndpoints {
    /** The check-in's answer when today is already checked in. */
    public static final int ERR_CHECKED_IN = 50303;
    public static final int ERR_NO_TASK = 1201;
    public static final int ERR_CLAIMED = 1202;
    public static final int ERR_NOTHING_TO_EXCHANGE = 1301;
    public static final int ERR_BAD_TOKEN = 1401;
    public static final int ERR_SUBMITTED = 1402;

    /** Coins of the days of the check-in cycle; day 7 is the gift. */
    public static final List<Integer> CHECK_IN_COINS = Arrays.asList(100, 150, 200, 250, 300, 400, 888);
    /** Coins of a task reward, by reward type: 0 the idle banner reward, 31 the news-reading task. */
    public static final Map<Integer, Integer> TASK_COINS = new HashMap<>();
    public static final int STEPS_PER_COIN = 10;
    /** The app's default of Application/Modules/ExchangeStepLimit/Maximum. */
    public static final int MAX_EXCHANGE_COINS_PER_DAY = 510;

    /** The one-task flow's tasks, handed out in this order: {type, rewardType, coins}, and their titles. */
    static final int[][] TASKS = {{51, 51, 100}, {14, 14, 150}};
    static final String[] TASK_TITLES = {"分享给好友", "观看一段视频"};

    static {
        TASK_COINS.put(0, 50);
        TASK_COINS.put(31, 200);
    }

    private static class State {
        LocalDate lastCheckIn;
        /** Days checked in in the current cycle (1..7 once checked in). */
        int streak;
        int totalCheckIns;
        String checkInEventId;
        final Map<Integer, LocalDate> taskClaims = new HashMap<>();
        LocalDate exchangeDay;
        int exchangedCoins;
        /** Index into TASKS of the next task of the one-task flow, and the hand-out token of it. */
        int nextTask;
        final Map<Integer, String> taskTokens = new HashMap<>();
    }

    private final UserEndpoints users;
    private final RewardEndpoints rewards;
    private final Map<UserEndpoints.User, State> states = new ConcurrentHashMap<>();

    private RewardTaskEndpoints(UserEndpoints users, RewardEndpoints rewards) {
        this.users = users;
        this.rewards = rewards;
    }

    static RewardTaskEndpoints register(StubServer server) {
        RewardTaskEndpoints endpoints = new RewardTaskEndpoints(server.users, server.rewards);
        server.route("GET", "/check_in/status", endpoints::checkInStatus);
        server.route("POST", "/check_in/sign", endpoints::checkIn);
        server.route("POST", "/task/reward", endpoints::taskReward);
        server.route("POST", "/walk/step_exchange", endpoints::exchangeSteps);
        server.route("GET", "/task/current", endpoints::currentTask);
        server.route("POST", "/task/detail", endpoints::taskDetail);
        server.route("POST", "/task/submit", endpoints::submitTask);
        return endpoints;
    }

    /** The day the user last claimed the task reward of rewardType (null: never). */
    public synchronized LocalDate lastClaim(UserEndpoints.User user, int rewardType) {
        return stateOf(user).taskClaims.get(rewardType);
    }

    public synchronized boolean checkedInToday(UserEndpoints.User user) {
        return LocalDate.now().equals(stateOf(user).lastCheckIn);
    }

    public synchronized int totalCheckIns(UserEndpoints.User user) {
        return stateOf(user).totalCheckIns;
    }

    private State stateOf(UserEndpoints.User user) {
        return states.computeIfAbsent(user, u -> new State());
    }

    /** A missed day or a finished cycle starts the cycle again. */
    private static void rollCycle(State state, LocalDate today) {
        if (state.lastCheckIn == null || today.equals(state.lastCheckIn)) {
            return;
        }
        if (!today.minusDays(1).equals(state.lastCheckIn) || state.streak >= CHECK_IN_COINS.size()) {
            state.streak = 0;
        }
    }

    private static JsonObject checkInData(State state, LocalDate today) {
        boolean checkedToday = today.equals(state.lastCheckIn);
        JsonObject data = new JsonObject();
        data.addProperty("checkInCount", checkedToday ? state.streak - 1 : state.streak);
        data.add("rewardCoins", new Gson().toJsonTree(CHECK_IN_COINS));
        data.addProperty("eventId", checkedToday ? state.checkInEventId : "");
        data.addProperty("status", checkedToday ? 1 : 0);
        data.addProperty("totalCount", state.totalCheckIns);
        return data;
    }

    private synchronized Object checkInStatus(StubServer.Request request) {
        State state = stateOf(users.userOf(request));
        LocalDate today = LocalDate.now();
        rollCycle(state, today);
        return checkInData(state, today);
    }

    private synchronized Object checkIn(StubServer.Request request) {
        UserEndpoints.User user = users.userOf(request);
        State state = stateOf(user);
        LocalDate today = LocalDate.now();
        if (today.equals(state.lastCheckIn)) {
            throw new StubServer.ApiError(ERR_CHECKED_IN, "already checked in today");
        }
        rollCycle(state, today);
        state.streak++;
        state.totalCheckIns++;
        state.lastCheckIn = today;
        state.checkInEventId = rewards.grant(user, CHECK_IN_COINS.get(state.streak - 1));
        return checkInData(state, today);
    }

    synchronized Object taskReward(StubServer.Request request) {
        UserEndpoints.User user = users.userOf(request);
        int rewardType = request.body.has("reward_type") ? request.body.get("reward_type").getAsInt() : -1;
        Integer coins = TASK_COINS.get(rewardType);
        if (coins == null) {
            throw new StubServer.ApiError(ERR_NO_TASK, "no such task");
        }
        State state = stateOf(user);
        LocalDate today = LocalDate.now();
        if (today.equals(state.taskClaims.get(rewardType))) {
            throw new StubServer.ApiError(ERR_CLAIMED, "already claimed today");
        }
        state.taskClaims.put(rewardType, today);
        String eventId = rewards.grant(user, coins);
        JsonObject data = new JsonObject();
        data.addProperty("coins", user.coins);
        data.addProperty("count", coins);
        data.addProperty("eventId", eventId);
        return data;
    }

    private synchronized Object exchangeSteps(StubServer.Request request) {
        UserEndpoints.User user = users.userOf(request);
        int steps = request.body.has("steps") ? request.body.get("steps").getAsInt() : 0;
        State state = stateOf(user);
        LocalDate today = LocalDate.now();
        if (!today.equals(state.exchangeDay)) {
            state.exchangeDay = today;
            state.exchangedCoins = 0;
        }
        int coins = Math.min(Math.max(steps, 0) / STEPS_PER_COIN, MAX_EXCHANGE_COINS_PER_DAY - state.exchangedCoins);
        if (coins <= 0) {
            throw new StubServer.ApiError(ERR_NOTHING_TO_EXCHANGE, "nothing to exchange");
        }
        state.exchangedCoins += coins;
        String eventId = rewards.grant(user, coins);
        JsonObject data = new JsonObject();
        data.addProperty("event_id", eventId);
        data.addProperty("reward_value", coins);
        data.addProperty("current_value", user.coins);
        return data;
    }

    private static JsonObject task(int id) {
        JsonObject task = new JsonObject();
        task.addProperty("id", id);
        task.addProperty("type", TASKS[id][0]);
        task.addProperty("rewardType", TASKS[id][1]);
        return task;
    }

    private synchronized Object currentTask(StubServer.Request request) {
        State state = stateOf(users.userOf(request));
        if (state.nextTask >= TASKS.length) {
            throw new StubServer.ApiError(ERR_NO_TASK, "no task left");
        }
        String token = state.taskTokens.computeIfAbsent(state.nextTask, id -> UUID.randomUUID().toString());
        JsonObject task = task(state.nextTask);
        task.addProperty("token", token);
        return task;
    }

    private synchronized Object taskDetail(StubServer.Request request) {
        State state = stateOf(users.userOf(request));
        int id = request.body.has("id") ? request.body.get("id").getAsInt() : -1;
        if (id < 0 || id >= TASKS.length) {
            throw new StubServer.ApiError(ERR_NO_TASK, "no such task");
        }
        JsonObject task = task(id);
        task.addProperty("title", TASK_TITLES[id]);
        task.addProperty("rewardCount", TASKS[id][2]);
        task.addProperty("status", id < state.nextTask ? 2 : 0);
        return task;
    }

    private synchronized Object submitTask(StubServer.Request request) {
        UserEndpoints.User user = users.userOf(request);
        State state = stateOf(user);
        int id = request.body.has("id") ? request.body.get("id").getAsInt() : -1;
        String token = request.body.has("token") ? request.body.get("token").getAsString() : "";
        if (id < 0 || id >= TASKS.length) {
            throw new StubServer.ApiError(ERR_NO_TASK, "no such task");
        }
        if (id < state.nextTask) {
            throw new StubServer.ApiError(ERR_SUBMITTED, "already submitted");
        }
        if (id != state.nextTask || !token.equals(state.taskTokens.get(id))) {
            throw new StubServer.ApiError(ERR_BAD_TOKEN, "bad task token");
        }
        state.nextTask++;
        String eventId = rewards.grant(user, TASKS[id][2]);
        JsonObject data = new JsonObject();
        data.addProperty("coins", TASKS[id][2]);
        data.addProperty("event_id", eventId);
        return data;
    }
}
