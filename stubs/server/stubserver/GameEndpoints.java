// Part of the stand-in for the app's own backend (see StubServer): the scratch card and the prize
// wheel, with each user's state for the day. Prizes are paid through RewardEndpoints.grant, so they
// credit the user's one balance and their event ids can be doubled by POST /reward/double.
//
// Scratch card: a day gives MAIN_CARDS main cards, SUB_CARDS bonus (sub) cards and VIDEOS videos,
// each video adding CARDS_PER_VIDEO main cards. A main card shows its lucky number (how many of its
// six cells hold the target symbol; six is the grand prize) and pays REWARD_LIST[6 - lucky]; a sub
// card pays its shown value. Every EXTRA_INTERVAL-th main card offers an extra reward (claimed after
// a video), every FORCED_AD_INTERVAL-th asks the page once to play a video. A main card whose sub
// card was drawn can be given up (its prize dropped).
//
// Prize wheel: a day gives FREE_SPINS spins, videos add more, at most DAILY_MAX spins; a spin lands
// on one of WHEEL_PRIZES (coins, doublable, or the no-ad coupon). Four boxes open once the day's
// spins reach their targets.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class GameEndpoints {
    public static final int MAIN_CARDS = 10;
    public static final int SUB_CARDS = 5;
    public static final int VIDEOS = 3;
    public static final int CARDS_PER_VIDEO = 5;
    public static final int EXTRA_INTERVAL = 3;
    public static final int EXTRA_VALUE = 100;
    public static final int FORCED_AD_INTERVAL = 4;
    /** Main card prizes by lucky number 6, 5, ... 1. */
    public static final int[] REWARD_LIST = {5000, 1000, 300, 100, 50, 20};
    /** Chances (in 100) of lucky numbers 1 to 6. */
    private static final int[] LUCKY_WEIGHTS = {30, 30, 20, 12, 6, 2};
    private static final int[] SUB_VALUES = {10, 20, 30, 50};
    private static final int CAROUSEL_SIZE = 10;

    public static final int FREE_SPINS = 5;
    public static final int DAILY_MAX = 20;
    /** The wheel's slots clockwise from the top, as the app draws them; 0 is the no-ad coupon. */
    public static final int[] WHEEL_PRIZES = {10, 50, 100, 0, 20, 200, 30, 500};
    private static final int[] WHEEL_WEIGHTS = {25, 12, 6, 5, 20, 3, 25, 1};
    public static final int COIN_MULTIPLE = 2;
    public static final int[] BOX_TARGETS = {5, 10, 15, 20};
    public static final int[] BOX_VALUES = {100, 200, 300, 500};

    public static final int ERR_NO_CARD = 2001;
    public static final int ERR_WRONG_CARD = 2002;
    public static final int ERR_NO_VIDEO = 2003;
    public static final int ERR_NO_EXTRA = 2004;
    public static final int ERR_NO_SPIN = 2101;
    public static final int ERR_DAILY_MAX = 2102;
    public static final int ERR_NO_BOX = 2103;
    public static final int ERR_BOX_LOCKED = 2104;

    /** One user's scratch cards of the day. */
    public static class Scratch {
        LocalDate day;
        public int mainGiven;
        public int mainLeft;
        public int subLeft;
        public int videosLeft;
        public int mainId;
        public int lucky;
        public int subId;
        public int subValue;
        /** The current main card's sub card was drawn: its prize is offered and can be given up. */
        public boolean revealed;
        public int used;
        public int pendingExtra;
        public boolean needAd;
    }

    /** One user's wheel of the day. */
    public static class Wheel {
        LocalDate day;
        public int times;
        public int used;
        public final boolean[] opened = new boolean[BOX_TARGETS.length];
    }

    /** Draws lucky numbers, sub card values and wheel prizes (a test may seed it). */
    public final Random random = new Random();
    private final UserEndpoints users;
    private final RewardEndpoints rewards;
    private final Map<UserEndpoints.User, Scratch> scratches = new ConcurrentHashMap<>();
    private final Map<UserEndpoints.User, Wheel> wheels = new ConcurrentHashMap<>();
    private final List<String> carousel = new ArrayList<>();

    private GameEndpoints(UserEndpoints users, RewardEndpoints rewards) {
        this.users = users;
        this.rewards = rewards;
    }

    static GameEndpoints register(StubServer server, UserEndpoints users, RewardEndpoints rewards) {
        GameEndpoints games = new GameEndpoints(users, rewards);
        server.route("GET", "/scratch_card/status", games::scratchStatus);
        server.route("POST", "/scratch_card/main", games::drawMain);
        server.route("POST", "/scratch_card/sub", games::drawSub);
        server.route("POST", "/scratch_card/give_up", games::giveUp);
        server.route("POST", "/scratch_card/add_chance", games::addChance);
        server.route("POST", "/scratch_card/extra_reward", games::extraReward);
        server.route("GET", "/prize_wheel/query", games::wheelQuery);
        server.route("POST", "/prize_wheel/reward", games::spin);
        server.route("GET", "/prize_wheel/box_info", games::boxInfo);
        server.route("POST", "/prize_wheel/open_box", games::openBox);
        server.route("POST", "/prize_wheel/add_count", games::addCount);
        return games;
    }

    // ---- scratch card

    /** The user's scratch cards of today (a new day starts afresh). */
    public synchronized Scratch scratchOf(UserEndpoints.User user) {
        Scratch s = scratches.computeIfAbsent(user, u -> new Scratch());
        LocalDate today = LocalDate.now();
        if (!today.equals(s.day)) {
            s.day = today;
            s.mainGiven = MAIN_CARDS;
            s.mainLeft = MAIN_CARDS;
            s.subLeft = SUB_CARDS;
            s.videosLeft = VIDEOS;
            s.used = 0;
            s.pendingExtra = 0;
            s.needAd = false;
            newMainCard(s);
            newSubCard(s);
        }
        return s;
    }

    private void newMainCard(Scratch s) {
        s.mainId++;
        s.lucky = 1 + weighted(LUCKY_WEIGHTS);
        s.revealed = false;
    }

    private void newSubCard(Scratch s) {
        s.subId++;
        s.subValue = SUB_VALUES[random.nextInt(SUB_VALUES.length)];
    }

    private int weighted(int[] weights) {
        int total = 0;
        for (int w : weights) {
            total += w;
        }
        int pick = random.nextInt(total);
        for (int i = 0; i < weights.length; i++) {
            pick -= weights[i];
            if (pick < 0) {
                return i;
            }
        }
        return weights.length - 1;
    }

    private synchronized Object scratchStatus(StubServer.Request request) {
        Scratch s = scratchOf(users.userOf(request));
        JsonObject status = new JsonObject();
        status.addProperty("main_reward_id", s.mainId);
        status.addProperty("sub_reward_id", s.subId);
        status.addProperty("remain_main_card_count", s.mainLeft);
        status.addProperty("init_main_card_count", s.mainGiven);
        status.addProperty("remain_sub_card_count", s.subLeft);
        status.addProperty("remain_watch_ad_count", s.videosLeft);
        status.addProperty("lucky_number", s.lucky);
        status.addProperty("extra_reward_interval", EXTRA_INTERVAL);
        status.addProperty("need_watch_ad", s.needAd);
        s.needAd = false;
        status.addProperty("sub_reward_value", s.subValue);
        JsonArray lines = new JsonArray();
        carousel.forEach(lines::add);
        status.add("carousel_info", lines);
        JsonArray list = new JsonArray();
        for (int prize : REWARD_LIST) {
            list.add(prize);
        }
        status.add("reward_list", list);
        return status;
    }

    private static int intOf(StubServer.Request request, String key) {
        return request.body.has(key) ? request.body.get(key).getAsInt() : -1;
    }

    private synchronized Object drawMain(StubServer.Request request) {
        UserEndpoints.User user = users.userOf(request);
        Scratch s = scratchOf(user);
        if (s.mainLeft <= 0) {
            throw new StubServer.ApiError(ERR_NO_CARD, "no main card left today");
        }
        if (intOf(request, "main_reward_id") != s.mainId) {
            throw new StubServer.ApiError(ERR_WRONG_CARD, "not the current main card");
        }
        int prize = REWARD_LIST[6 - s.lucky];
        String eventId = rewards.grant(user, prize);
        if (s.lucky >= 4) {
            carousel.add(0, "用户" + user.userName + "刮中" + prize + "金币");
            if (carousel.size() > CAROUSEL_SIZE) {
                carousel.remove(CAROUSEL_SIZE);
            }
        }
        s.mainLeft--;
        s.used++;
        s.pendingExtra = s.used % EXTRA_INTERVAL == 0 ? EXTRA_VALUE : 0;
        if (s.used % FORCED_AD_INTERVAL == 0) {
            s.needAd = true;
        }
        newMainCard(s);
        JsonObject reward = new JsonObject();
        reward.addProperty("event_id", eventId);
        reward.addProperty("reward_value", prize);
        JsonObject result = new JsonObject();
        result.add("main_card_reward", reward);
        result.addProperty("current_value", user.coins);
        result.addProperty("extra_reward_value", s.pendingExtra);
        return result;
    }

    private synchronized Object drawSub(StubServer.Request request) {
        UserEndpoints.User user = users.userOf(request);
        Scratch s = scratchOf(user);
        if (s.subLeft <= 0) {
            throw new StubServer.ApiError(ERR_NO_CARD, "no sub card left today");
        }
        if (intOf(request, "sub_reward_id") != s.subId) {
            throw new StubServer.ApiError(ERR_WRONG_CARD, "not the current sub card");
        }
        int prize = s.subValue;
        rewards.grant(user, prize);
        s.subLeft--;
        s.revealed = true;
        newSubCard(s);
        JsonObject reward = new JsonObject();
        reward.addProperty("reward_value", prize);
        JsonObject result = new JsonObject();
        result.add("sub_card_reward", reward);
        result.addProperty("current_value", user.coins);
        return result;
    }

    private synchronized Object giveUp(StubServer.Request request) {
        Scratch s = scratchOf(users.userOf(request));
        if (s.revealed && s.mainLeft > 0) {
            s.mainLeft--;
            s.used++;
            newMainCard(s);
        }
        JsonObject result = new JsonObject();
        result.addProperty("remain_main_card_count", s.mainLeft);
        return result;
    }

    private synchronized Object addChance(StubServer.Request request) {
        Scratch s = scratchOf(users.userOf(request));
        if (s.videosLeft <= 0) {
            throw new StubServer.ApiError(ERR_NO_VIDEO, "no video left today");
        }
        s.videosLeft--;
        s.mainLeft += CARDS_PER_VIDEO;
        s.mainGiven += CARDS_PER_VIDEO;
        JsonObject result = new JsonObject();
        result.addProperty("add_reward_card_count", CARDS_PER_VIDEO);
        return result;
    }

    private synchronized Object extraReward(StubServer.Request request) {
        UserEndpoints.User user = users.userOf(request);
        Scratch s = scratchOf(user);
        if (s.pendingExtra <= 0 || intOf(request, "reward_type") != 1
                || intOf(request, "reward_value") != s.pendingExtra) {
            throw new StubServer.ApiError(ERR_NO_EXTRA, "no such extra reward");
        }
        int value = s.pendingExtra;
        s.pendingExtra = 0;
        String eventId = rewards.grant(user, value);
        JsonObject result = new JsonObject();
        result.addProperty("event_id", eventId);
        result.addProperty("reward_value", value);
        result.addProperty("current_value", user.coins);
        return result;
    }

    // ---- prize wheel

    /** The user's wheel of today (a new day starts afresh). */
    public synchronized Wheel wheelOf(UserEndpoints.User user) {
        Wheel w = wheels.computeIfAbsent(user, u -> new Wheel());
        LocalDate today = LocalDate.now();
        if (!today.equals(w.day)) {
            w.day = today;
            w.times = FREE_SPINS;
            w.used = 0;
            java.util.Arrays.fill(w.opened, false);
        }
        return w;
    }

    private synchronized Object wheelQuery(StubServer.Request request) {
        UserEndpoints.User user = users.userOf(request);
        Wheel w = wheelOf(user);
        JsonObject data = new JsonObject();
        data.addProperty("coin_value", user.coins);
        data.addProperty("times", w.times);
        data.addProperty("daily_max_times", DAILY_MAX);
        data.addProperty("daily_used_times", w.used);
        return data;
    }

    private synchronized Object spin(StubServer.Request request) {
        UserEndpoints.User user = users.userOf(request);
        Wheel w = wheelOf(user);
        if (w.used >= DAILY_MAX) {
            throw new StubServer.ApiError(ERR_DAILY_MAX, "no more spins today");
        }
        if (w.times <= 0) {
            throw new StubServer.ApiError(ERR_NO_SPIN, "no spin left");
        }
        w.times--;
        w.used++;
        int prize = WHEEL_PRIZES[weighted(WHEEL_WEIGHTS)];
        JsonObject data = new JsonObject();
        if (prize == 0) {
            data.addProperty("reward_type", 100);
            data.addProperty("reward_value", 1);
            data.addProperty("reward_multiple", 0);
            data.addProperty("event_id", "");
        } else {
            data.addProperty("reward_type", 1);
            data.addProperty("reward_value", prize);
            data.addProperty("reward_multiple", COIN_MULTIPLE);
            data.addProperty("event_id", rewards.grant(user, prize));
        }
        return data;
    }

    private static int boxStatus(Wheel w, int box) {
        return w.opened[box] ? 3 : w.used >= BOX_TARGETS[box] ? 2 : 1;
    }

    private synchronized Object boxInfo(StubServer.Request request) {
        Wheel w = wheelOf(users.userOf(request));
        JsonArray boxes = new JsonArray();
        for (int i = 0; i < BOX_TARGETS.length; i++) {
            JsonObject box = new JsonObject();
            box.addProperty("box_reward_id", String.valueOf(i + 1));
            box.addProperty("box_target_count", BOX_TARGETS[i]);
            box.addProperty("box_reward_status", boxStatus(w, i));
            boxes.add(box);
        }
        return boxes;
    }

    private synchronized Object openBox(StubServer.Request request) {
        UserEndpoints.User user = users.userOf(request);
        Wheel w = wheelOf(user);
        String id = request.body.has("box_id") ? request.body.get("box_id").getAsString() : "";
        int box = -1;
        for (int i = 0; i < BOX_TARGETS.length; i++) {
            if (String.valueOf(i + 1).equals(id)) {
                box = i;
            }
        }
        if (box < 0) {
            throw new StubServer.ApiError(ERR_NO_BOX, "no such box");
        }
        if (boxStatus(w, box) != 2) {
            throw new StubServer.ApiError(ERR_BOX_LOCKED, "box not openable");
        }
        w.opened[box] = true;
        rewards.grant(user, BOX_VALUES[box]);
        JsonObject data = new JsonObject();
        data.addProperty("reward_value", BOX_VALUES[box]);
        return data;
    }

    private synchronized Object addCount(StubServer.Request request) {
        Wheel w = wheelOf(users.userOf(request));
        int add = Math.max(intOf(request, "times"), 1);
        if (w.used + w.times + add > DAILY_MAX) {
            throw new StubServer.ApiError(ERR_DAILY_MAX, "no more spins today");
        }
        w.times += add;
        JsonObject data = new JsonObject();
        data.addProperty("times", w.times);
        return data;
    }
}
