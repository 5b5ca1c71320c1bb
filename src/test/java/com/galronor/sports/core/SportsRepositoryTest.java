/*
 * Calls each SportsRepository method for a device-signed-in user and checks both the data returned
 * and the game rules the server keeps: plays per day, level progress, extra plays from videos,
 * doubling, bonus levels and completion. The call helper turns any callback request into one
 * value, the data or FAILED, and asserts exactly one answer arrived. Tests change the server's
 * game record directly, such as its level or plays left, to reach a state without playing through
 * to it.
 */
package com.galronor.sports.core;

import static com.galronor.sports.core.AppServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Consumer;

import stubserver.IdiomEndpoints;

/** The idiom repository against the stand-in server, and the game rules the server keeps. */
@RunWith(RobolectricTestRunner.class)
public class SportsRepositoryTest {
    /**
     * A marker that no real answer equals; a String so it reads plainly in a failed assertion.
     */
    private static final Object FAILED = "failed";

    @Rule
    public final AppServerRule app = new AppServerRule();

    private final SportsRepository repository = new SportsRepository();
    /**
     * The server's game record for this user; writing its fields changes what later calls see.
     */
    private IdiomEndpoints.Game game;

    @Before
    public void signIn() {
        AppServerRule.signInWithDevice();
        game = app.server.idiom.gameOf(app.server.users.byToken.get(UserInfoManager.getToken()));
    }

    /** The data of the one answer a call gives, or FAILED. */
    private <T> Object call(Consumer<SportsRepository.Callback<T>> request) {
        // Arrays because the anonymous callback may only capture effectively final locals.
        Object[] answer = {null};
        int[] answers = {0};
        request.accept(new SportsRepository.Callback<T>() {
            @Override
            public void onSuccess(T data) {
                answer[0] = data;
                answers[0]++;
            }

            @Override
            public void onFail() {
                answer[0] = FAILED;
                answers[0]++;
            }
        });
        // Waits for the first answer, then idles the main looper so a second posted answer would
        // also land before the count is checked.
        await(() -> answers[0] > 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answers[0]);
        return answer[0];
    }

    private Object submit(boolean correct, int level) {
        // The typed lambda parameter fixes T for the generic call helper.
        return call((SportsRepository.Callback<CoinReward> cb) -> repository.submitAnswer(correct, level, cb));
    }

    private IdiomStatus status() {
        return (IdiomStatus) call((SportsRepository.Callback<IdiomStatus> cb) -> repository.fetchIdiomStatus(cb));
    }

    @Test
    public void eachCallAnswersOnceWithTheDataOrAFailure() {
        IdiomStatus status = status();
        // A new player is on level 1 with all daily plays, ten level states and the guide shown.
        assertEquals(1, status.getCurrentLevel());
        assertEquals(IdiomEndpoints.PLAYS_PER_DAY, status.getRemainCount());
        assertEquals(10, status.getLevelStates().size());
        assertTrue(status.isShowGuide());

        new SignInHelper().clearSession();
        LoginStateManager.instance.onLogout();
        // After logout the status call fails; with the server stopped, addChance fails too.
        assertEquals(FAILED, call((SportsRepository.Callback<IdiomStatus> cb) -> repository.fetchIdiomStatus(cb)));
        app.server.stop();
        assertEquals(FAILED, call((SportsRepository.Callback<AddChanceResult> cb) -> repository.addChance(cb)));
    }

    @Test
    public void everyGuessCostsAPlayAndOnlyTheCurrentLevelCounts() {
        // Level 2 is not the current level, so the guess fails; the next line shows it cost no
        // play, as one wrong guess leaves PLAYS_PER_DAY - 1.
        assertEquals(FAILED, submit(true, 2));
        CoinReward wrong = (CoinReward) submit(false, 1);
        assertEquals(0, wrong.getCoins());
        assertEquals(IdiomEndpoints.PLAYS_PER_DAY - 1, wrong.getRemainCount());
        // A right answer on level 1 pays LEVEL_COINS, moves the player to level 2 and turns the
        // guide off.
        CoinReward right = (CoinReward) submit(true, 1);
        assertEquals(IdiomEndpoints.LEVEL_COINS, right.getCoins());
        assertEquals(2, status().getCurrentLevel());
        assertFalse(status().isShowGuide());

        // Uses up the day's plays directly so the next guess is refused.
        game.playsLeft = 0;
        assertEquals(FAILED, submit(false, 2));
        assertEquals(IdiomEndpoints.PLAYS_PER_VIDEO, status().getPlayMoreCount());
        for (int i = 0; i < IdiomEndpoints.VIDEOS_PER_DAY; i++) {
            AddChanceResult added = (AddChanceResult) call((SportsRepository.Callback<AddChanceResult> cb) -> repository.addChance(cb));
            // Plays left start at 0 and grow by PLAYS_PER_VIDEO per video: after the second video,
            // 2 * PLAYS_PER_VIDEO.
            assertEquals(IdiomEndpoints.PLAYS_PER_VIDEO * (i + 1), added.getRemainCount());
        }
        // A video beyond VIDEOS_PER_DAY adds no plays.
        assertEquals(FAILED, call((SportsRepository.Callback<AddChanceResult> cb) -> repository.addChance(cb)));
    }

    @Test
    public void aRewardDoublesOnce() {
        CoinReward right = (CoinReward) submit(true, 1);
        // Doubling pays the level's LEVEL_COINS once more; a second try on the same reward id
        // fails.
        CoinBalance doubled = (CoinBalance) call((SportsRepository.Callback<CoinBalance> cb) -> repository.doubleReward(right.getId(), cb));
        assertEquals(IdiomEndpoints.LEVEL_COINS, doubled.getCoins());
        assertEquals(FAILED, call((SportsRepository.Callback<CoinBalance> cb) -> repository.doubleReward(right.getId(), cb)));
    }

    @Test
    public void theExtraBonusIsPaidOnceForASolvedBonusLevelAtItsAmount() {
        // Puts the player on the bonus level; claiming before it is solved fails.
        game.level = IdiomEndpoints.BONUS_EVERY;
        int bonus = IdiomEndpoints.BONUS_COINS;
        assertEquals(FAILED, call((SportsRepository.Callback<CrosswordExtraReward> cb) -> repository.claimExtraReward(1, bonus, game.level, cb)));
        CoinReward right = (CoinReward) submit(true, IdiomEndpoints.BONUS_EVERY);
        // Solving the bonus level reports the extra bonus on the reward.
        assertEquals(bonus, right.getExtraBonus());

        int level = IdiomEndpoints.BONUS_EVERY;
        // A claim with the wrong amount, bonus + 1, fails; the exact amount pays once, and a
        // repeat fails.
        assertEquals(FAILED, call((SportsRepository.Callback<CrosswordExtraReward> cb) -> repository.claimExtraReward(1, bonus + 1, level, cb)));
        CrosswordExtraReward paid = (CrosswordExtraReward) call((SportsRepository.Callback<CrosswordExtraReward> cb) -> repository.claimExtraReward(1, bonus, level, cb));
        assertEquals(bonus, paid.getCoins());
        assertEquals(FAILED, call((SportsRepository.Callback<CrosswordExtraReward> cb) -> repository.claimExtraReward(1, bonus, level, cb)));
        // Level states are zero-based, so level BONUS_EVERY is at index level - 1; its bonus is
        // gone once paid.
        assertFalse(status().getLevelStates().get(level - 1).hasBonus());
    }

    @Test
    public void afterTheLastLevelTheGameIsCompleted() {
        // The last level number equals the number of puzzles.
        int last = app.server.idiom.puzzles.size();
        game.level = last;
        submit(true, last);
        IdiomStatus status = status();
        assertTrue(status.isCompleted());
        assertEquals(last, status.getCurrentLevel());
        // A completed game has no characters left and offers a tip pointing to other play.
        assertTrue(status.getChars().isEmpty());
        assertTrue(status.getPlayOtherTips().length() > 0);
        // No level beyond the last accepts a guess.
        assertEquals(FAILED, submit(true, last + 1));
    }
}
