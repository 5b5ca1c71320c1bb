// Part of the stand-in for the app's own backend (see StubServer): the crossword (idiom) game. The
// levels come in order from the puzzle bank idiom_puzzles.txt beside this file: two idioms crossing
// at their one shared character, the character to guess, and four others offered with it. A day
// gives PLAYS_PER_DAY plays (one a submitted guess) and VIDEOS_PER_DAY videos that add
// PLAYS_PER_VIDEO plays each. A right answer pays LEVEL_COINS (through the reward grants, so it can
// be doubled) and opens the next level; every BONUS_EVERY-th level offers an extra bonus once.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class IdiomEndpoints {
    public static final int PLAYS_PER_DAY = 10;
    public static final int VIDEOS_PER_DAY = 3;
    public static final int PLAYS_PER_VIDEO = 5;
    public static final int LEVEL_COINS = 50;
    public static final int BONUS_EVERY = 5;
    public static final int BONUS_COINS = 200;
    public static final int LEVELS_SHOWN = 10;
    public static final int ERR_COMPLETED = 1201;
    public static final int ERR_WRONG_LEVEL = 1202;
    public static final int ERR_NO_PLAYS = 1203;
    public static final int ERR_NO_VIDEOS = 1204;
    public static final int ERR_NO_BONUS = 1205;

    /** One level of the bank. */
    public static class Puzzle {
        public final String across;
        public final String down;
        public final char answer;
        public final String others;

        Puzzle(String across, String down, String others) {
            this.across = across;
            this.down = down;
            this.others = others;
            char shared = 0;
            int crossings = 0;
            for (char a : across.toCharArray()) {
                for (char d : down.toCharArray()) {
                    if (a == d) {
                        shared = a;
                        crossings++;
                    }
                }
            }
            if (across.length() != 4 || down.length() != 4 || crossings != 1 || others.length() != 4
                    || others.indexOf(shared) >= 0) {
                throw new IllegalArgumentException("bad puzzle: " + across + " " + down + " " + others);
            }
            this.answer = shared;
        }
    }

    /** A user's game. */
    public static class Game {
        /** The level to solve; past the bank's end when every level is solved. */
        public int level = 1;
        public LocalDate day;
        public int playsLeft;
        public int videosLeft;
        public boolean guideDone;
        public final Set<Integer> bonusTaken = new HashSet<>();
    }

    public final List<Puzzle> puzzles = load("idiom_puzzles.txt");
    private final UserEndpoints users;
    private final RewardEndpoints rewards;
    private final Map<UserEndpoints.User, Game> games = new ConcurrentHashMap<>();

    private IdiomEndpoints(UserEndpoints users, RewardEndpoints rewards) {
        this.users = users;
        this.rewards = rewards;
    }

    static IdiomEndpoints register(StubServer server) {
        IdiomEndpoints idiom = new IdiomEndpoints(server.users, server.rewards);
        server.route("GET", "/idiom/status", idiom::status);
        server.route("POST", "/idiom/submit", idiom::submit);
        server.route("POST", "/idiom/add_chance", idiom::addChance);
        server.route("POST", "/idiom/extra_reward", idiom::extraReward);
        return idiom;
    }

    private static List<Puzzle> load(String name) {
        List<Puzzle> bank = new ArrayList<>();
        try (InputStream in = IdiomEndpoints.class.getResourceAsStream(name)) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (!line.isEmpty() && !line.startsWith("#")) {
                    String[] parts = line.split("\\s+");
                    bank.add(new Puzzle(parts[0], parts[1], parts[2]));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (bank.size() < LEVELS_SHOWN) {
            throw new IllegalStateException("the puzzle bank needs " + LEVELS_SHOWN + " levels at least");
        }
        return bank;
    }

    /** The caller's game, with today's plays and videos. */
    public synchronized Game gameOf(UserEndpoints.User user) {
        Game game = games.computeIfAbsent(user, u -> new Game());
        LocalDate today = LocalDate.now();
        if (!today.equals(game.day)) {
            game.day = today;
            game.playsLeft = PLAYS_PER_DAY;
            game.videosLeft = VIDEOS_PER_DAY;
        }
        return game;
    }

    private boolean completed(Game game) {
        return game.level > puzzles.size();
    }

    private boolean bonusOpen(Game game, int level) {
        return level % BONUS_EVERY == 0 && !game.bonusTaken.contains(level);
    }

    private synchronized Object status(StubServer.Request request) {
        Game game = gameOf(users.userOf(request));
        boolean completed = completed(game);
        int current = Math.min(game.level, puzzles.size());
        JsonObject status = new JsonObject();
        status.addProperty("remain_count", game.playsLeft);
        status.addProperty("available_count", game.videosLeft);
        status.addProperty("completed", completed);
        status.addProperty("current_level", current);
        status.addProperty("total_levels", puzzles.size());
        JsonArray levels = new JsonArray();
        int first = Math.min((current - 1) / LEVELS_SHOWN * LEVELS_SHOWN + 1, puzzles.size() - LEVELS_SHOWN + 1);
        for (int level = first; level < first + LEVELS_SHOWN; level++) {
            JsonObject info = new JsonObject();
            info.addProperty("level", level);
            info.addProperty("bonus", bonusOpen(game, level));
            levels.add(info);
        }
        status.add("levels", levels);
        JsonArray chars = new JsonArray();
        if (!completed) {
            Puzzle puzzle = puzzles.get(game.level - 1);
            status.addProperty("across", puzzle.across);
            status.addProperty("down", puzzle.down);
            List<Character> choices = new ArrayList<>();
            for (char c : puzzle.others.toCharArray()) {
                choices.add(c);
            }
            // the same order each time a level is shown; the guide points at the second choice
            Collections.shuffle(choices, new Random(game.level));
            choices.add(game.guideDone ? new Random(-game.level).nextInt(choices.size() + 1) : 1, puzzle.answer);
            for (char c : choices) {
                chars.add(String.valueOf(c));
            }
        }
        status.add("chars", chars);
        status.addProperty("show_guide", !game.guideDone && !completed && game.playsLeft > 0);
        if (completed) {
            status.addProperty("play_other_tips", "全部关卡已完成，去玩玩其他游戏吧");
        } else if (game.playsLeft <= 0 && game.videosLeft <= 0) {
            status.addProperty("play_other_tips", "今天的次数用完了，去玩玩其他游戏吧");
        } else if (game.playsLeft <= 0) {
            status.addProperty("play_more_tips", "今天的次数用完了");
            status.addProperty("play_more_count", PLAYS_PER_VIDEO);
        }
        return status;
    }

    /** A guess of the current level: {correct, level}. */
    private synchronized Object submit(StubServer.Request request) {
        UserEndpoints.User user = users.userOf(request);
        Game game = gameOf(user);
        if (completed(game)) {
            throw new StubServer.ApiError(ERR_COMPLETED, "every level is solved");
        }
        if (!request.body.has("level") || request.body.get("level").getAsInt() != game.level) {
            throw new StubServer.ApiError(ERR_WRONG_LEVEL, "not the current level");
        }
        if (game.playsLeft <= 0) {
            throw new StubServer.ApiError(ERR_NO_PLAYS, "no plays left today");
        }
        game.playsLeft--;
        game.guideDone = true;
        JsonObject reward = new JsonObject();
        reward.addProperty("remain_count", game.playsLeft);
        if (request.body.has("correct") && request.body.get("correct").getAsBoolean()) {
            int solved = game.level++;
            reward.addProperty("coins", LEVEL_COINS);
            reward.addProperty("id", rewards.grant(user, LEVEL_COINS));
            reward.addProperty("extra_bonus", bonusOpen(game, solved) ? BONUS_COINS : 0);
        } else {
            reward.addProperty("coins", 0);
            reward.addProperty("extra_bonus", 0);
        }
        return reward;
    }

    /** A video was watched for more plays. */
    private synchronized Object addChance(StubServer.Request request) {
        Game game = gameOf(users.userOf(request));
        if (game.videosLeft <= 0) {
            throw new StubServer.ApiError(ERR_NO_VIDEOS, "no videos left today");
        }
        game.videosLeft--;
        game.playsLeft += PLAYS_PER_VIDEO;
        JsonObject result = new JsonObject();
        result.addProperty("added", PLAYS_PER_VIDEO);
        result.addProperty("remain_count", game.playsLeft);
        result.addProperty("available_count", game.videosLeft);
        return result;
    }

    /** The extra bonus of a solved level, once, after a video: {type 1, coins, level}. */
    private synchronized Object extraReward(StubServer.Request request) {
        UserEndpoints.User user = users.userOf(request);
        Game game = gameOf(user);
        int level = request.body.has("level") ? request.body.get("level").getAsInt() : 0;
        int coins = request.body.has("coins") ? request.body.get("coins").getAsInt() : 0;
        int type = request.body.has("type") ? request.body.get("type").getAsInt() : 0;
        if (type != 1 || level <= 0 || level >= game.level || !bonusOpen(game, level) || coins != BONUS_COINS) {
            throw new StubServer.ApiError(ERR_NO_BONUS, "no such bonus");
        }
        game.bonusTaken.add(level);
        rewards.grant(user, coins);
        JsonObject result = new JsonObject();
        result.addProperty("coins", coins);
        result.addProperty("balance", user.coins);
        return result;
    }
}
