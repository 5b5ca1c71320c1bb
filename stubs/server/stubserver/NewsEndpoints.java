// Part of the stand-in for the app's own backend (see StubServer): the news and short-video rewards.
// News bonus: NEWS_BONUS_PER_DAY claims a day; GET /news_bonus/query -> {lastRewardTimes}; POST
// /news_bonus/claim pays the day's odd claims in cash (type 3, yuan: totalValue = the cash balance) and
// the even ones in coins (type 1: totalValue = the coin balance). Both answer ERR_BONUS_OFF while
// newsBonusEnabled is false; a claim with none left answers ERR_NONE_LEFT.
// Short videos: POST /short_video/reward pays one watched video (VIDEO_COINS, VIDEOS_PER_DAY a day) ->
// {reward_coin, current_coins, status "idle" | "sleep" (today's videos used up)}; POST /short_video/bonus
// pays BONUS_COINS once BONUS_AFTER videos were rewarded since the last bonus -> {reward_coins, current_coins}.
package stubserver;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NewsEndpoints {
    public static final int ERR_BONUS_OFF = 1501;
    public static final int ERR_NONE_LEFT = 1502;
    public static final int ERR_VIDEOS_DONE = 1511;
    public static final int ERR_NO_BONUS_YET = 1512;

    public static final int NEWS_BONUS_PER_DAY = 5;
    public static final int NEWS_BONUS_COINS = 100;
    public static final BigDecimal NEWS_BONUS_CASH = new BigDecimal("0.30");
    public static final int VIDEOS_PER_DAY = 20;
    public static final int VIDEO_COINS = 10;
    public static final int BONUS_AFTER = 4;
    public static final int BONUS_COINS = 100;

    /** Whether the news bonus is on (the server-side switch). */
    public volatile boolean newsBonusEnabled = true;

    private static class State {
        LocalDate day;
        int newsClaims;
        int videos;
        int videosSinceBonus;
    }

    private final UserEndpoints users;
    private final RewardEndpoints rewards;
    private final Map<UserEndpoints.User, State> states = new ConcurrentHashMap<>();

    private NewsEndpoints(UserEndpoints users, RewardEndpoints rewards) {
        this.users = users;
        this.rewards = rewards;
    }

    static NewsEndpoints register(StubServer server, UserEndpoints users, RewardEndpoints rewards) {
        NewsEndpoints endpoints = new NewsEndpoints(users, rewards);
        server.route("GET", "/news_bonus/query", endpoints::queryBonus);
        server.route("POST", "/news_bonus/claim", endpoints::claimBonus);
        server.route("POST", "/short_video/reward", endpoints::videoReward);
        server.route("POST", "/short_video/bonus", endpoints::videoBonus);
        return endpoints;
    }

    /** The user's state of today (a new day starts from nothing). */
    private State today(UserEndpoints.User user) {
        State state = states.computeIfAbsent(user, u -> new State());
        LocalDate today = LocalDate.now();
        if (!today.equals(state.day)) {
            state.day = today;
            state.newsClaims = 0;
            state.videos = 0;
        }
        return state;
    }

    private synchronized Object queryBonus(StubServer.Request request) {
        State state = today(users.userOf(request));
        if (!newsBonusEnabled) {
            throw new StubServer.ApiError(ERR_BONUS_OFF, "news bonus is off");
        }
        JsonObject data = new JsonObject();
        data.addProperty("lastRewardTimes", NEWS_BONUS_PER_DAY - state.newsClaims);
        return data;
    }

    private synchronized Object claimBonus(StubServer.Request request) {
        UserEndpoints.User user = users.userOf(request);
        State state = today(user);
        if (!newsBonusEnabled) {
            throw new StubServer.ApiError(ERR_BONUS_OFF, "news bonus is off");
        }
        if (state.newsClaims >= NEWS_BONUS_PER_DAY) {
            throw new StubServer.ApiError(ERR_NONE_LEFT, "no news bonus left today");
        }
        state.newsClaims++;
        JsonObject data = new JsonObject();
        if (state.newsClaims % 2 == 1) {
            user.cash = BigDecimal.valueOf(user.cash).add(NEWS_BONUS_CASH).doubleValue();
            data.addProperty("rewardType", 3);
            data.addProperty("rewardValue", NEWS_BONUS_CASH);
            data.addProperty("totalValue", user.cash);
        } else {
            rewards.grant(user, NEWS_BONUS_COINS);
            data.addProperty("rewardType", 1);
            data.addProperty("rewardValue", NEWS_BONUS_COINS);
            data.addProperty("totalValue", user.coins);
        }
        return data;
    }

    private synchronized Object videoReward(StubServer.Request request) {
        UserEndpoints.User user = users.userOf(request);
        State state = today(user);
        if (state.videos >= VIDEOS_PER_DAY) {
            throw new StubServer.ApiError(ERR_VIDEOS_DONE, "today's videos are done");
        }
        state.videos++;
        state.videosSinceBonus++;
        rewards.grant(user, VIDEO_COINS);
        JsonObject data = new JsonObject();
        data.addProperty("reward_coin", VIDEO_COINS);
        data.addProperty("current_coins", user.coins);
        data.addProperty("status", state.videos >= VIDEOS_PER_DAY ? "sleep" : "idle");
        return data;
    }

    private synchronized Object videoBonus(StubServer.Request request) {
        UserEndpoints.User user = users.userOf(request);
        State state = today(user);
        if (state.videosSinceBonus < BONUS_AFTER) {
            throw new StubServer.ApiError(ERR_NO_BONUS_YET, "watch more videos first");
        }
        state.videosSinceBonus -= BONUS_AFTER;
        rewards.grant(user, BONUS_COINS);
        JsonObject data = new JsonObject();
        data.addProperty("reward_coins", BONUS_COINS);
        data.addProperty("current_coins", user.coins);
        return data;
    }
}
