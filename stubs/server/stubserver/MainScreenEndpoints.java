// Part of the stand-in for the app's own backend (see StubServer): the main screens.
// The task list (a day's tasks, their progress from what the server knows and what the device reports, and
// their claims through POST /task/reward), the walk page's bubbles (surprise packet, random coins, the
// time-limited bubble, watch-a-video bubbles, coins for steps walked), the cash bonus (its status, the
// achievements' cash packets and the countdown packet), the on-time bonus rounds and the achievements
// (milestones). Coins are granted through rewards.grant; cash (yuan) is kept per user here.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MainScreenEndpoints {
    public static final int ERR_NOT_DONE = 1601;
    public static final int ERR_CLAIMED = 1602;
    public static final int ERR_STALE = 1603;
    public static final int ERR_NO_PACKAGE = 1604;
    public static final int ERR_TOO_EARLY = 1605;

    /** A task of the list: its coins, the target of its progress, and whether it can be claimed once only (else once a day). */
    static final class Task {
        final int type;
        final int coins;
        final int target;
        final boolean once;

        Task(int type, int coins, int target, boolean once) {
            this.type = type;
            this.coins = coins;
            this.target = target;
            this.once = once;
        }
    }

    /** The tasks of the list, in the list's order. 31 (news reading) and 43 (check-in) are paid elsewhere. */
    static final Map<Integer, Task> TASKS = new LinkedHashMap<>();

    static {
        for (Task t : new Task[]{
                new Task(6, 1000, 1, true),     // first withdrawal: WeChat bound
                new Task(14, 200, 5, false),    // prize wheel spins today
                new Task(15, 2000, 1, true),    // an invite code entered
                new Task(22, 2500, 1, true),    // new-user welfare: the first check-in
                new Task(31, 1, 0, false),      // news reading: target 0, ready at once, so a full ring claims it; /task/reward pays TASK_COINS
                new Task(43, 0, 1, false),      // today's check-in (paid by the check-in)
                new Task(44, 100, 1000, false), // 1000 steps
                new Task(45, 300, 6000, false), // 6000 steps
                new Task(50, 200, 1, true),     // check-in reminder on
                new Task(51, 20, 1, false),     // a share today
                new Task(52, 200, 3000, false), // 3000 steps
                new Task(68, 500, 10000, false),// 10000 steps
                new Task(83, 200, 3, false)}) { // scratch cards played today
            TASKS.put(t.type, t);
            if (t.coins > 0 && t.type != 31) {
                RewardTaskEndpoints.TASK_COINS.put(t.type, t.coins);
            }
        }
    }

    // ---- walk page bubbles
    public static final int STEPS_PER_RED_PACKET = 2000;
    public static final int MAX_RED_PACKETS = 5;
    public static final int RED_PACKET_COINS = 88;
    public static final long RANDOM_COOLDOWN_MS = 30 * 60 * 1000L;
    public static final int MAX_RANDOM_PER_SLOT = 10;
    public static final int LIMITED_COINS = 30;
    public static final long VIDEO_COOLDOWN_MS = 10 * 60 * 1000L;
    public static final int MAX_VIDEOS_PER_SLOT = 5;
    public static final int VIDEO_COINS = 100;
    public static final int STEPS_PER_WALK_BONUS = 1000;
    public static final int WALK_BONUS_COINS = 10;
    public static final int MAX_WALK_BONUS = 10;

    // ---- cash bonus, on-time bonus, achievements
    public static final int BONUS_TARGET = 100;
    public static final int BONUS_DAYS = 7;
    public static final long COUNTDOWN_SECONDS = 300;
    public static final int FULL_HOUR_SLOTS = 8;
    public static final int[] FIRST_STEPS = {1000, 3000, 5000, 8000, 10000, 15000, 20000};
    public static final int[] FIRST_COINS = {50, 100, 150, 200, 300, 400, 500};
    public static final int[] STREAK_DAYS = {2, 3, 7, 10, 14, 20};
    public static final int[] CUMULATIVE_KM = {1, 3, 5, 10, 20, 50, 100};
    static final DateTimeFormatter END_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter HOUR_ID = DateTimeFormatter.ofPattern("yyyyMMddHH");

    private static class State {
        // reported by the device
        LocalDate reportDay;
        int steps;
        int bestSteps;
        boolean reminderOn;
        int shareCount;
        int exchangeSteps;
        // walk page, per day
        LocalDate homeDay;
        int redPackets;
        final long[] randomLastClaim = new long[2];
        final int[] randomClaims = new int[2];
        final int[] randomValues = new int[2];
        String limitedHourClaimed;
        final long[] videoLastClaim = new long[2];
        final int[] videoClaims = new int[2];
        int walkBonusClaimed;
        // cash bonus
        LocalDateTime bonusEnd;
        double cash;
        int cashTimes;
        final List<Integer> envelopes = new ArrayList<>();
        long lastCountdownClaim;
        // on-time bonus
        String roundId;
        final List<Integer> roundValues = new ArrayList<>();
        int roundClaims;
        // achievements
        final Set<Integer> milestonesClaimed = new HashSet<>();
    }

    private final StubServer server;
    private final Map<UserEndpoints.User, State> states = new ConcurrentHashMap<>();

    private MainScreenEndpoints(StubServer server) {
        this.server = server;
    }

    static void register(StubServer server) {
        MainScreenEndpoints e = new MainScreenEndpoints(server);
        server.route("GET", "/task/list", e::taskList);
        server.route("POST", "/task/report", e::report);
        server.route("POST", "/task/reward", e::taskReward);
        server.route("POST", "/home/data", e::homeData);
        server.route("POST", "/home/claim", e::claimBubble);
        server.route("GET", "/bonus/status", e::bonusStatus);
        server.route("POST", "/bonus/countdown/claim", e::claimCountdown);
        server.route("GET", "/bonus/full_hour", e::fullHour);
        server.route("POST", "/bonus/full_hour/claim", e::claimFullHour);
        server.route("GET", "/milestone/list", e::milestones);
        server.route("POST", "/milestone/claim", e::claimMilestone);
        server.route("POST", "/milestone/cash_package", e::openCashPackage);
    }

    private State stateOf(UserEndpoints.User user) {
        State s = states.computeIfAbsent(user, u -> new State());
        LocalDate today = LocalDate.now();
        if (!today.equals(s.reportDay)) {
            s.reportDay = today;
            s.steps = 0;
            s.shareCount = 0;
        }
        if (!today.equals(s.homeDay)) {
            s.homeDay = today;
            s.redPackets = 0;
            for (int i = 0; i < 2; i++) {
                s.randomLastClaim[i] = 0;
                s.randomClaims[i] = 0;
                s.randomValues[i] = 10 + server.games.random.nextInt(41);
                s.videoLastClaim[i] = 0;
                s.videoClaims[i] = 0;
            }
            s.walkBonusClaimed = 0;
        }
        return s;
    }

    private static int intOf(JsonObject body, String key, int def) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsInt() : def;
    }

    private static String stringOf(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : "";
    }

    // ---- tasks

    private int progressOf(UserEndpoints.User user, State s, int type) {
        switch (type) {
            case 6:
                return user.wechatId != null ? 1 : 0;
            case 14:
                return server.games.wheelOf(user).used;
            case 15:
                InviteEndpoints invite = InviteEndpoints.of(server);
                return invite != null && invite.hasEnteredCode(user) ? 1 : 0;
            case 22:
                return server.tasks.totalCheckIns(user) > 0 ? 1 : 0;
            case 43:
                return server.tasks.checkedInToday(user) ? 1 : 0;
            case 44:
            case 45:
            case 52:
            case 68:
                return s.steps;
            case 50:
                return s.reminderOn ? 1 : 0;
            case 51:
                return s.shareCount;
            case 83:
                return server.games.scratchOf(user).used;
            default:
                return 0;
        }
    }

    private boolean claimed(UserEndpoints.User user, Task task) {
        if (task.type == 43) {
            return server.tasks.checkedInToday(user);
        }
        LocalDate last = server.tasks.lastClaim(user, task.type);
        return task.once ? last != null : LocalDate.now().equals(last);
    }

    private synchronized Object taskList(StubServer.Request request) {
        UserEndpoints.User user = server.users.userOf(request);
        State s = stateOf(user);
        JsonArray list = new JsonArray();
        for (Task task : TASKS.values()) {
            int progress = Math.min(progressOf(user, s, task.type), task.target);
            boolean claimed = claimed(user, task);
            JsonObject t = new JsonObject();
            t.addProperty("type", task.type);
            t.addProperty("rewardType", task.type);
            LocalDate last = server.tasks.lastClaim(user, task.type);
            t.addProperty("startTime", claimed && last != null ? last.atStartOfDay().toEpochSecond(java.time.ZoneOffset.UTC) : 0);
            t.addProperty("rewardCount", task.coins);
            t.addProperty("progress", progress);
            t.addProperty("target", task.target);
            t.addProperty("status", claimed ? 2 : progress >= task.target ? 1 : 0);
            list.add(t);
        }
        return list;
    }

    private synchronized Object report(StubServer.Request request) {
        State s = stateOf(server.users.userOf(request));
        s.steps = Math.max(s.steps, intOf(request.body, "steps", 0));
        s.bestSteps = Math.max(s.bestSteps, s.steps);
        if (request.body.has("check_in_reminder")) {
            s.reminderOn = request.body.get("check_in_reminder").getAsBoolean();
        }
        s.shareCount = Math.max(s.shareCount, intOf(request.body, "share_count", 0));
        return new JsonObject();
    }

    /** The tasks of the list pay only when done (once only, or once a day); other reward types as before. */
    private synchronized Object taskReward(StubServer.Request request) {
        UserEndpoints.User user = server.users.userOf(request);
        Task task = TASKS.get(intOf(request.body, "reward_type", -1));
        if (task != null && task.type != 31) {
            if (claimed(user, task)) {
                throw new StubServer.ApiError(ERR_CLAIMED, "already claimed");
            }
            if (progressOf(user, stateOf(user), task.type) < task.target) {
                throw new StubServer.ApiError(ERR_NOT_DONE, "task not done");
            }
        }
        return server.tasks.taskReward(request);
    }

    // ---- walk page bubbles

    private static JsonObject bubble(String id, int coins, boolean valid, long leftSeconds) {
        JsonObject b = new JsonObject();
        b.addProperty("reward_id", id);
        b.addProperty("reward_value", coins);
        b.addProperty("valid", valid);
        b.addProperty("left_time", leftSeconds);
        return b;
    }

    /** The offer of one bubble now: kind and slot; an invalid one cannot be claimed. */
    private JsonObject offer(State s, String kind, int slot, long now) {
        switch (kind) {
            case "red_packet": {
                int earned = Math.min(s.steps / STEPS_PER_RED_PACKET, MAX_RED_PACKETS);
                return bubble("red-" + s.redPackets, RED_PACKET_COINS, s.redPackets < earned, 0);
            }
            case "random": {
                boolean ready = s.randomClaims[slot] < MAX_RANDOM_PER_SLOT && now - s.randomLastClaim[slot] >= RANDOM_COOLDOWN_MS;
                return bubble("random-" + slot + "-" + s.randomClaims[slot], s.randomValues[slot], ready, 0);
            }
            case "limit_time": {
                LocalDateTime time = LocalDateTime.now();
                String hour = time.format(HOUR_ID);
                long left = ChronoUnit.SECONDS.between(time, time.truncatedTo(ChronoUnit.HOURS).plusHours(1));
                return bubble("limit-" + hour, LIMITED_COINS, !hour.equals(s.limitedHourClaimed), left);
            }
            case "watch_ad": {
                boolean ready = s.videoClaims[slot] < MAX_VIDEOS_PER_SLOT && now - s.videoLastClaim[slot] >= VIDEO_COOLDOWN_MS;
                return bubble("video-" + slot + "-" + s.videoClaims[slot], VIDEO_COINS, ready, 0);
            }
            case "walk_bonus": {
                int walked = Math.min(s.steps / STEPS_PER_WALK_BONUS, MAX_WALK_BONUS);
                int coins = (walked - s.walkBonusClaimed) * WALK_BONUS_COINS;
                return bubble("walk-" + walked, coins, coins > 0, 0);
            }
            default:
                throw new StubServer.ApiError(UserEndpoints.ERR_BAD_REQUEST, "no such bubble");
        }
    }

    private synchronized Object homeData(StubServer.Request request) {
        State s = stateOf(server.users.userOf(request));
        s.steps = Math.max(s.steps, intOf(request.body, "today_steps", 0));
        s.bestSteps = Math.max(s.bestSteps, s.steps);
        s.exchangeSteps = Math.max(0, intOf(request.body, "exchange_steps", 0));
        long now = System.currentTimeMillis();
        JsonObject data = new JsonObject();
        JsonArray red = new JsonArray();
        red.add(offer(s, "red_packet", 0, now));
        data.add("home_red_packet", red);
        JsonArray random = new JsonArray();
        random.add(offer(s, "random", 0, now));
        random.add(offer(s, "random", 1, now));
        data.add("home_random_rewards", random);
        JsonArray limited = new JsonArray();
        limited.add(offer(s, "limit_time", 0, now));
        data.add("random_limit_time_rewards", limited);
        JsonArray videos = new JsonArray();
        videos.add(offer(s, "watch_ad", 0, now));
        videos.add(offer(s, "watch_ad", 1, now));
        data.add("walk_watch_ad_bonus_list", videos);
        data.add("walk_step_bonus", offer(s, "walk_bonus", 0, now));
        JsonObject exchange = new JsonObject();
        int exchangeCoins = s.exchangeSteps / RewardTaskEndpoints.STEPS_PER_COIN;
        exchange.addProperty("valid", exchangeCoins > 0);
        exchange.addProperty("step_count", s.exchangeSteps);
        exchange.addProperty("reward_value", exchangeCoins);
        data.add("walk_step_exchange", exchange);
        return data;
    }

    private synchronized Object claimBubble(StubServer.Request request) {
        UserEndpoints.User user = server.users.userOf(request);
        State s = stateOf(user);
        String kind = stringOf(request.body, "kind");
        String rewardId = stringOf(request.body, "reward_id");
        int slot = rewardId.matches("(random|video)-1-\\d+") ? 1 : 0;
        long now = System.currentTimeMillis();
        JsonObject offer = offer(s, kind, slot, now);
        if (!offer.get("valid").getAsBoolean() || !offer.get("reward_id").getAsString().equals(rewardId)) {
            throw new StubServer.ApiError(ERR_STALE, "this bubble cannot be claimed now");
        }
        int coins = offer.get("reward_value").getAsInt();
        switch (kind) {
            case "red_packet":
                s.redPackets++;
                break;
            case "random":
                s.randomClaims[slot]++;
                s.randomLastClaim[slot] = now;
                s.randomValues[slot] = 10 + server.games.random.nextInt(41);
                break;
            case "limit_time":
                s.limitedHourClaimed = LocalDateTime.now().format(HOUR_ID);
                break;
            case "watch_ad":
                s.videoClaims[slot]++;
                s.videoLastClaim[slot] = now;
                break;
            default:
                s.walkBonusClaimed = Math.min(s.steps / STEPS_PER_WALK_BONUS, MAX_WALK_BONUS);
                break;
        }
        return grant(user, coins);
    }

    private JsonObject grant(UserEndpoints.User user, int coins) {
        String eventId = server.rewards.grant(user, coins);
        JsonObject data = new JsonObject();
        data.addProperty("event_id", eventId);
        data.addProperty("reward_value", coins);
        data.addProperty("current_value", user.coins);
        return data;
    }

    // ---- cash bonus

    private LocalDateTime bonusEnd(State s) {
        if (s.bonusEnd == null) {
            s.bonusEnd = LocalDateTime.now().plusDays(BONUS_DAYS).truncatedTo(ChronoUnit.SECONDS);
        }
        return s.bonusEnd;
    }

    private synchronized Object bonusStatus(StubServer.Request request) {
        State s = stateOf(server.users.userOf(request));
        JsonObject data = new JsonObject();
        data.addProperty("enabled", LocalDateTime.now().isBefore(bonusEnd(s)));
        data.addProperty("total", s.cash);
        data.addProperty("target", BONUS_TARGET);
        data.addProperty("end_time", bonusEnd(s).format(END_TIME));
        data.addProperty("total_reward_times", s.cashTimes);
        JsonArray envelopes = new JsonArray();
        s.envelopes.forEach(envelopes::add);
        data.add("milestone_red_envelope", envelopes);
        return data;
    }

    /** Adds cash (doubled after a video), always short of the target; answers {value, total, target}. */
    private JsonObject addCash(State s, double min, double max, boolean withAd) {
        if (!LocalDateTime.now().isBefore(bonusEnd(s))) {
            throw new StubServer.ApiError(ERR_TOO_EARLY, "the cash bonus is over");
        }
        double value = Math.round((min + server.games.random.nextDouble() * (max - min)) * 100) / 100.0;
        if (withAd) {
            value *= 2;
        }
        value = Math.max(0, Math.min(value, Math.round((BONUS_TARGET - 0.01 - s.cash) * 100) / 100.0));
        s.cash = Math.round((s.cash + value) * 100) / 100.0;
        s.cashTimes++;
        JsonObject data = new JsonObject();
        data.addProperty("value", value);
        data.addProperty("total", s.cash);
        data.addProperty("target", BONUS_TARGET);
        return data;
    }

    private synchronized Object claimCountdown(StubServer.Request request) {
        State s = stateOf(server.users.userOf(request));
        long now = System.currentTimeMillis();
        if (now - s.lastCountdownClaim < COUNTDOWN_SECONDS * 1000) {
            throw new StubServer.ApiError(ERR_TOO_EARLY, "the countdown is not over");
        }
        JsonObject data = addCash(s, 0.01, 0.10, request.body.has("with_ad") && request.body.get("with_ad").getAsBoolean());
        s.lastCountdownClaim = now;
        return data;
    }

    private synchronized Object openCashPackage(StubServer.Request request) {
        State s = stateOf(server.users.userOf(request));
        Integer id = intOf(request.body, "milestone_id", -1);
        if (!s.envelopes.contains(id)) {
            throw new StubServer.ApiError(ERR_NO_PACKAGE, "no cash packet for this achievement");
        }
        JsonObject data = addCash(s, 0.10, 0.50, request.body.has("with_ad") && request.body.get("with_ad").getAsBoolean());
        s.envelopes.remove(id);
        return data;
    }

    // ---- on-time bonus: a round a clock hour, FULL_HOUR_SLOTS claims a round

    private void roll(State s) {
        String id = LocalDateTime.now().format(HOUR_ID);
        if (!id.equals(s.roundId)) {
            s.roundId = id;
            s.roundClaims = 0;
            s.roundValues.clear();
            for (int i = 0; i < FULL_HOUR_SLOTS; i++) {
                s.roundValues.add(5 + server.games.random.nextInt(26));
            }
        }
    }

    private synchronized Object fullHour(StubServer.Request request) {
        State s = stateOf(server.users.userOf(request));
        roll(s);
        LocalDateTime now = LocalDateTime.now();
        LocalDateTime next = now.truncatedTo(ChronoUnit.HOURS).plusHours(1);
        JsonObject data = new JsonObject();
        data.addProperty("left_time", ChronoUnit.SECONDS.between(now, next));
        data.addProperty("target_time", String.format("%02d:00", next.getHour()));
        data.addProperty("reward_id", s.roundId);
        JsonArray values = new JsonArray();
        s.roundValues.forEach(values::add);
        data.add("reward_values", values);
        data.addProperty("valid", s.roundClaims < FULL_HOUR_SLOTS);
        return data;
    }

    private synchronized Object claimFullHour(StubServer.Request request) {
        UserEndpoints.User user = server.users.userOf(request);
        State s = stateOf(user);
        roll(s);
        if (!s.roundId.equals(stringOf(request.body, "reward_id"))) {
            throw new StubServer.ApiError(ERR_STALE, "this round is over");
        }
        if (s.roundClaims >= FULL_HOUR_SLOTS) {
            throw new StubServer.ApiError(ERR_CLAIMED, "every slot of this round was claimed");
        }
        return grant(user, s.roundValues.get(s.roundClaims++));
    }

    // ---- achievements: 32-38 first day of N steps, 39-62 N steps on D days in a row, 63-69 total km

    static int milestoneCoins(int id) {
        if (id >= 32 && id <= 38) {
            return FIRST_COINS[id - 32];
        }
        if (id >= 39 && id <= 62) {
            int days = STREAK_DAYS[(id - 39) / 4];
            return days * 10 * ((id - 39) % 4 + 1);
        }
        if (id >= 63 && id <= 69) {
            return CUMULATIVE_KM[id - 63] * 20;
        }
        return 0;
    }

    private synchronized Object milestones(StubServer.Request request) {
        State s = stateOf(server.users.userOf(request));
        JsonArray list = new JsonArray();
        for (int id = 32; id <= 69; id++) {
            JsonObject m = new JsonObject();
            m.addProperty("milestone_id", id);
            boolean firstDone = id <= 38 && s.bestSteps >= FIRST_STEPS[id - 32];
            m.addProperty("status", s.milestonesClaimed.contains(id) ? 4 : firstDone ? 2 : 0);
            m.addProperty("reward_value", milestoneCoins(id));
            list.add(m);
        }
        return list;
    }

    /** Once per achievement; a first-steps one only once the device reported that many steps in a day. Adds its cash packet. */
    private synchronized Object claimMilestone(StubServer.Request request) {
        UserEndpoints.User user = server.users.userOf(request);
        State s = stateOf(user);
        int id = intOf(request.body, "milestone_id", -1);
        s.bestSteps = Math.max(s.bestSteps, intOf(request.body, "best_steps", 0));
        int coins = milestoneCoins(id);
        if (coins == 0) {
            throw new StubServer.ApiError(UserEndpoints.ERR_BAD_REQUEST, "no such achievement");
        }
        if (s.milestonesClaimed.contains(id)) {
            throw new StubServer.ApiError(ERR_CLAIMED, "already claimed");
        }
        if (id <= 38 && s.bestSteps < FIRST_STEPS[id - 32]) {
            throw new StubServer.ApiError(ERR_NOT_DONE, "not reached");
        }
        s.milestonesClaimed.add(id);
        if (LocalDateTime.now().isBefore(bonusEnd(s))) {
            s.envelopes.add(id);
        }
        return grant(user, coins);
    }
}
