// Part of the stand-in for the app's own backend (see StubServer): the daily quiz, the step challenge
// and the new-user tasks. Quiz: a day gives FREE_PER_DAY free quizzes and VIDEO_PER_DAY more started
// after a reward video, within the quiz hours; the server hands out QUESTIONS_PER_QUIZ questions of
// its bank, judges the answers sent back and pays coins (all right: SUCCESS_COINS and a coupon;
// otherwise COINS_PER_RIGHT a right answer). Challenge: a user joins the 3000- or the 10000-step game
// for the day; the steps the app reports for that day decide it once the day is over, and a won day
// pays its coins when claimed. New-user tasks: a fixed list whose progress comes from the user's
// state here (quizzes played, challenges joined, coin balance); a finished task is claimed once.
// All coins go through rewards.grant (event ids that /reward/double doubles once).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class QuizChallengeTaskEndpoints {
    public static final int FREE_PER_DAY = 1;
    public static final int VIDEO_PER_DAY = 2;
    public static final int QUESTIONS_PER_QUIZ = 5;
    public static final int SUCCESS_COINS = 200;
    public static final int COINS_PER_RIGHT = 20;
    public static final int ERR_BAD_REQUEST = 400;
    public static final int ERR_QUIZ_CLOSED = 1201;
    public static final int ERR_QUIZ_NONE_LEFT = 1202;
    public static final int ERR_NO_QUIZ = 1203;
    public static final int ERR_CHALLENGE_JOINED = 1301;
    public static final int ERR_NOTHING_TO_CLAIM = 1302;
    public static final int ERR_TASK_NOT_DONE = 1401;

    /** Challenge targets and rewards by game type (1, 2). */
    public static final int[] TARGET_STEPS = {0, 3000, 10000};
    public static final int[] CHALLENGE_COINS = {0, 50, 100};

    /** New-user tasks: id, title, reward, target. */
    private static final Object[][] TASKS = {
            {1, "新人见面礼", 100, 1},
            {2, "完成一次答题", 200, 1},
            {3, "报名一次步数挑战", 200, 1},
            {4, "金币余额达到1000", 500, 1000},
    };

    /** The bank: title, three options, index of the right one. */
    private static final String[][] QUESTIONS = {
            {"一年有几个季节？", "三个", "四个", "五个", "1"},
            {"一周有几天？", "五天", "六天", "七天", "2"},
            {"一小时有多少分钟？", "60分钟", "100分钟", "30分钟", "0"},
            {"标准大气压下水的沸点是多少摄氏度？", "90", "100", "120", "1"},
            {"地球绕太阳一周大约需要多少天？", "365天", "30天", "100天", "0"},
            {"大熊猫主要吃什么？", "竹子", "鱼", "草莓", "0"},
            {"彩虹通常有几种颜色？", "五种", "七种", "九种", "1"},
            {"人体最大的器官是什么？", "心脏", "皮肤", "肝脏", "1"},
            {"步行属于哪种运动？", "有氧运动", "无氧运动", "极限运动", "0"},
            {"一公里等于多少米？", "100米", "1000米", "10000米", "1"},
    };

    /** Quiz hours: [openHour, closeHour). */
    public int openHour = 0;
    public int closeHour = 24;
    /** Days the server's calendar runs ahead of the machine's (a test moves to a later day with it). */
    public int dayOffset = 0;

    private static class Challenge {
        int game;
        LocalDate day;
        boolean claimed;
    }

    private static class State {
        LocalDate quizDay;
        int freeUsed;
        int videoUsed;
        int quizzesPlayed;
        int nextQuestion;
        List<String[]> currentQuiz;
        final Map<LocalDate, Integer> steps = new HashMap<>();
        final List<Challenge> challenges = new ArrayList<>();
        final int[] challengeCoins = new int[3];
        final Set<Integer> claimedTasks = new HashSet<>();
        final List<String> coupons = new ArrayList<>();
    }

    private final StubServer server;
    private final Map<UserEndpoints.User, State> states = new ConcurrentHashMap<>();
    private final Map<LocalDate, Set<UserEndpoints.User>> quizPlayers = new ConcurrentHashMap<>();

    private QuizChallengeTaskEndpoints(StubServer server) {
        this.server = server;
    }

    static QuizChallengeTaskEndpoints register(StubServer server) {
        QuizChallengeTaskEndpoints e = new QuizChallengeTaskEndpoints(server);
        server.route("GET", "/quiz/status", e::quizStatus);
        server.route("GET", "/quiz/questions", e::quizQuestions);
        server.route("POST", "/quiz/submit", e::quizSubmit);
        server.route("GET", "/challenge/status", e::challengeStatus);
        server.route("POST", "/challenge/join", e::challengeJoin);
        server.route("POST", "/challenge/claim", e::challengeClaim);
        server.route("GET", "/challenge/history", e::challengeHistory);
        server.route("GET", "/new_user_task/list", e::taskList);
        server.route("POST", "/new_user_task/claim", e::taskClaim);
        return e;
    }

    public LocalDate today() {
        return LocalDate.now().plusDays(dayOffset);
    }

    /** The user's state, with today's quiz counts started afresh on a new day. */
    private State stateOf(UserEndpoints.User user) {
        State state = states.computeIfAbsent(user, u -> new State());
        if (!today().equals(state.quizDay)) {
            state.quizDay = today();
            state.freeUsed = 0;
            state.videoUsed = 0;
            state.currentQuiz = null;
        }
        return state;
    }

    private boolean quizOpen() {
        int hour = LocalTime.now().getHour();
        return hour >= openHour && hour < closeHour;
    }

    // ---- quiz

    private synchronized Object quizStatus(StubServer.Request request) {
        State state = stateOf(server.users.userOf(request));
        JsonObject status = new JsonObject();
        status.addProperty("person_count", quizPlayers.getOrDefault(today(), new HashSet<>()).size());
        status.addProperty("period", String.format("%02d:00-%02d:00", openHour, closeHour));
        status.addProperty("left_count", FREE_PER_DAY - state.freeUsed);
        JsonObject rewards = new JsonObject();
        rewards.addProperty("1", (double) SUCCESS_COINS);
        rewards.addProperty("4", 1.0);
        status.add("reward_info", rewards);
        status.addProperty("time_valid", quizOpen());
        status.addProperty("watch_ad_count", VIDEO_PER_DAY - state.videoUsed);
        return status;
    }

    private void checkQuizAllowed(State state) {
        if (!quizOpen()) {
            throw new StubServer.ApiError(ERR_QUIZ_CLOSED, "not in quiz hours");
        }
        if (state.freeUsed >= FREE_PER_DAY && state.videoUsed >= VIDEO_PER_DAY) {
            throw new StubServer.ApiError(ERR_QUIZ_NONE_LEFT, "no quiz left today");
        }
    }

    private synchronized Object quizQuestions(StubServer.Request request) {
        State state = stateOf(server.users.userOf(request));
        checkQuizAllowed(state);
        state.currentQuiz = new ArrayList<>();
        JsonArray list = new JsonArray();
        for (int i = 0; i < QUESTIONS_PER_QUIZ; i++) {
            String[] q = QUESTIONS[(state.nextQuestion + i) % QUESTIONS.length];
            state.currentQuiz.add(q);
            JsonObject question = new JsonObject();
            question.addProperty("title", q[0]);
            JsonArray options = new JsonArray();
            options.add(q[1]);
            options.add(q[2]);
            options.add(q[3]);
            question.add("options", options);
            question.addProperty("answer_index", Integer.parseInt(q[4]));
            list.add(question);
        }
        state.nextQuestion = (state.nextQuestion + QUESTIONS_PER_QUIZ) % QUESTIONS.length;
        return list;
    }

    private synchronized Object quizSubmit(StubServer.Request request) {
        UserEndpoints.User user = server.users.userOf(request);
        State state = stateOf(user);
        if (state.currentQuiz == null) {
            throw new StubServer.ApiError(ERR_NO_QUIZ, "no quiz started");
        }
        checkQuizAllowed(state);
        if (state.freeUsed < FREE_PER_DAY) {
            state.freeUsed++;
        } else {
            state.videoUsed++;
        }
        Map<Integer, String> answers = new HashMap<>();
        if (request.body.has("answers")) {
            for (JsonElement a : request.body.getAsJsonArray("answers")) {
                JsonObject answer = a.getAsJsonObject();
                answers.put(answer.get("index").getAsInt(), answer.get("value").getAsString());
            }
        }
        int right = 0;
        for (int i = 0; i < state.currentQuiz.size(); i++) {
            String[] q = state.currentQuiz.get(i);
            if (q[1 + Integer.parseInt(q[4])].equals(answers.get(i))) {
                right++;
            }
        }
        boolean success = right == state.currentQuiz.size();
        state.currentQuiz = null;
        state.quizzesPlayed++;
        quizPlayers.computeIfAbsent(today(), d -> ConcurrentHashMap.newKeySet()).add(user);
        int coins = success ? SUCCESS_COINS : right * COINS_PER_RIGHT;
        JsonObject result = new JsonObject();
        result.addProperty("success", success);
        JsonArray rewards = new JsonArray();
        rewards.add(reward(1, coins));
        if (success) {
            String coupon = "CPN-" + UUID.randomUUID().toString().substring(0, 8);
            state.coupons.add(coupon);
            rewards.add(reward(4, 1));
            result.addProperty("coupon_id", coupon);
        }
        result.add("rewards", rewards);
        result.addProperty("event_id", server.rewards.grant(user, coins));
        return result;
    }

    private static JsonObject reward(int type, double value) {
        JsonObject reward = new JsonObject();
        reward.addProperty("type", type);
        reward.addProperty("value", value);
        return reward;
    }

    // ---- step challenge

    private static int gameOf(String value) {
        try {
            int game = Integer.parseInt(value);
            if (game == 1 || game == 2) {
                return game;
            }
        } catch (NumberFormatException ignored) {
        }
        throw new StubServer.ApiError(ERR_BAD_REQUEST, "game_type must be 1 or 2");
    }

    private static String bodyText(StubServer.Request request, String key) {
        return request.body.has(key) ? request.body.get(key).getAsString() : "";
    }

    /** 0 still running (today), 1 won, 2 failed. */
    private int resultOf(State state, Challenge c) {
        if (!c.day.isBefore(today())) {
            return 0;
        }
        return state.steps.getOrDefault(c.day, 0) >= TARGET_STEPS[c.game] ? 1 : 2;
    }

    private Challenge unclaimedWin(State state, int game) {
        for (Challenge c : state.challenges) {
            if (c.game == game && !c.claimed && resultOf(state, c) == 1) {
                return c;
            }
        }
        return null;
    }

    private JsonObject gameStatus(State state, int game) {
        boolean joined = false;
        for (Challenge c : state.challenges) {
            joined |= c.game == game && c.day.equals(today());
        }
        JsonObject status = new JsonObject();
        status.addProperty("game_type", game);
        status.addProperty("target_steps", TARGET_STEPS[game]);
        status.addProperty("reward_value", CHALLENGE_COINS[game]);
        status.addProperty("joined_today", joined);
        status.addProperty("today_steps", state.steps.getOrDefault(today(), 0));
        status.addProperty("claimable", unclaimedWin(state, game) != null);
        return status;
    }

    /** ?steps= reports today's steps as the app counts them. */
    private synchronized Object challengeStatus(StubServer.Request request) {
        State state = stateOf(server.users.userOf(request));
        if (request.query.containsKey("steps")) {
            int steps = Integer.parseInt(request.query.get("steps"));
            state.steps.merge(today(), steps, Math::max);
        }
        JsonArray games = new JsonArray();
        games.add(gameStatus(state, 1));
        games.add(gameStatus(state, 2));
        return games;
    }

    private synchronized Object challengeJoin(StubServer.Request request) {
        State state = stateOf(server.users.userOf(request));
        int game = gameOf(bodyText(request, "game_type"));
        for (Challenge c : state.challenges) {
            if (c.game == game && c.day.equals(today())) {
                throw new StubServer.ApiError(ERR_CHALLENGE_JOINED, "already joined today");
            }
        }
        Challenge c = new Challenge();
        c.game = game;
        c.day = today();
        state.challenges.add(c);
        return gameStatus(state, game);
    }

    private synchronized Object challengeClaim(StubServer.Request request) {
        UserEndpoints.User user = server.users.userOf(request);
        State state = stateOf(user);
        int game = gameOf(bodyText(request, "game_type"));
        Challenge won = unclaimedWin(state, game);
        if (won == null) {
            throw new StubServer.ApiError(ERR_NOTHING_TO_CLAIM, "no won challenge to claim");
        }
        won.claimed = true;
        state.challengeCoins[game] += CHALLENGE_COINS[game];
        JsonObject result = new JsonObject();
        result.addProperty("event_id", server.rewards.grant(user, CHALLENGE_COINS[game]));
        result.addProperty("reward_value", CHALLENGE_COINS[game]);
        return result;
    }

    /** The game's history, newest first. */
    private synchronized Object challengeHistory(StubServer.Request request) {
        State state = stateOf(server.users.userOf(request));
        int game = gameOf(request.query.getOrDefault("game_type", ""));
        JsonArray list = new JsonArray();
        int joined = 0;
        for (int i = state.challenges.size() - 1; i >= 0; i--) {
            Challenge c = state.challenges.get(i);
            if (c.game != game) {
                continue;
            }
            joined++;
            JsonObject entry = new JsonObject();
            entry.addProperty("user_challenge_status", resultOf(state, c));
            entry.addProperty("challenge_date", c.day.toString());
            list.add(entry);
        }
        JsonObject data = new JsonObject();
        data.addProperty("user_total_reward_value", state.challengeCoins[game]);
        data.addProperty("user_total_joined_count", joined);
        data.add("history_list", list);
        return data;
    }

    // ---- new-user tasks

    private int progressOf(UserEndpoints.User user, State state, int id) {
        switch (id) {
            case 1:
                return 1;
            case 2:
                return state.quizzesPlayed;
            case 3:
                return state.challenges.size();
            default:
                return user.coins;
        }
    }

    private synchronized Object taskList(StubServer.Request request) {
        UserEndpoints.User user = server.users.userOf(request);
        State state = stateOf(user);
        JsonArray tasks = new JsonArray();
        int total = 0;
        for (Object[] t : TASKS) {
            int id = (Integer) t[0];
            int target = (Integer) t[3];
            int progress = Math.min(progressOf(user, state, id), target);
            JsonObject task = new JsonObject();
            task.addProperty("id", id);
            task.addProperty("title", (String) t[1]);
            task.addProperty("reward", (Integer) t[2]);
            task.addProperty("max", target);
            task.addProperty("progress", progress);
            task.addProperty("status", state.claimedTasks.contains(id) ? 3 : progress >= target ? 2 : 1);
            tasks.add(task);
            total += (Integer) t[2];
        }
        JsonObject data = new JsonObject();
        data.addProperty("total_reward", total);
        data.add("tasks", tasks);
        return data;
    }

    private synchronized Object taskClaim(StubServer.Request request) {
        UserEndpoints.User user = server.users.userOf(request);
        State state = stateOf(user);
        int id = request.body.has("id") ? request.body.get("id").getAsInt() : 0;
        for (Object[] t : TASKS) {
            if ((Integer) t[0] != id) {
                continue;
            }
            if (state.claimedTasks.contains(id) || progressOf(user, state, id) < (Integer) t[3]) {
                throw new StubServer.ApiError(ERR_TASK_NOT_DONE, "task not claimable");
            }
            state.claimedTasks.add(id);
            JsonObject result = new JsonObject();
            result.addProperty("reward_coins", (Integer) t[2]);
            result.addProperty("event_id", server.rewards.grant(user, (Integer) t[2]));
            return result;
        }
        throw new StubServer.ApiError(ERR_BAD_REQUEST, "no such task");
    }
}
