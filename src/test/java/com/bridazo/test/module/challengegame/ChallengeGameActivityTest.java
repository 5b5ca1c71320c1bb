/*
 * Exercises the 3000-step and 10000-step challenge games end to end. The tests join today with a
 * seeded step count, let the stub server decide the games a day later, claim a won game, and list
 * the history. They also check the join-result page and the rules page. joinBothWith3500Steps() is
 * the shared setup. Tests then set the server's dayOffset to 1, so the next open() sees
 * yesterday's joins as decided. open() waits for the first card's title, because the cards fill
 * only once the server's answer has arrived.
 */
package com.bridazo.test.module.challengegame;

import static com.galronor.sports.core.AppServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.R;
import com.bridazo.test.footsteprecorder.FootstepRecorderProvider;
import com.bridazo.test.main.ReceiveResultActivity;
import com.bridazo.test.module.challengegame.history.ChallengeGameHistoryActivity;
import com.galronor.sports.core.AppServerRule;
import com.galronor.sports.core.HSConfig;
import com.galronor.sports.core.UserInfoManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ChallengeGameActivityTest {
    @Rule
    public final AppServerRule app = new AppServerRule();

    /**
     * Every test here needs a signed-in user, because joining, claiming and the history all go
     * through the server.
     */
    @Before
    public void signIn() {
        AppServerRule.signInWithDevice();
    }

    private static String text(View root, int card, int id) {
        return ((TextView) root.findViewById(card).findViewById(id)).getText().toString();
    }

    private ChallengeGameActivity open() {
        ChallengeGameActivity activity = Robolectric.buildActivity(ChallengeGameActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // Waiting on the title, instead of idling once, covers however many server round trips the
        // page needs before its cards fill.
        await(() -> !text(root, R.id.challenge3000, R.id.challengeTitle).isEmpty());
        return activity;
    }

    /** Joins both games today with 3500 steps counted, as the user does. */
    private void joinBothWith3500Steps() {
        // 3500 steps beat the 3000 target and fall short of 10000, so once the day passes one game
        // is won and the other is lost.
        FootstepRecorderProvider.FootstepClient.saveStepCountBeforeShutdown(3500);
        ChallengeGameActivity activity = open();
        View root = activity.getWindow().getDecorView();
        assertEquals("今日未报名", text(root, R.id.challenge3000, R.id.challengeState));
        root.findViewById(R.id.challenge3000).findViewById(R.id.challengeJoin).performClick();
        await(() -> text(root, R.id.challenge3000, R.id.challengeState).equals("今日已报名，已走3500/3000步"));
        // Joining opens the join-result page and disables the join button, so a second tap cannot
        // join the same game twice.
        assertEquals(ChallengeGameJoinResultActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(root.findViewById(R.id.challenge3000).findViewById(R.id.challengeJoin).isEnabled());
        root.findViewById(R.id.challenge10000).findViewById(R.id.challengeJoin).performClick();
        await(() -> text(root, R.id.challenge10000, R.id.challengeState).startsWith("今日已报名"));
    }

    @Test
    public void joinedGamesAreDecidedNextDay_aWonOneIsClaimedOnce() {
        joinBothWith3500Steps();
        // Moving the server one day forward is what turns today's joins into decided games;
        // without it no claim button would appear.
        app.server.quizChallengeTasks.dayOffset = 1;
        ChallengeGameActivity activity = open();
        View root = activity.getWindow().getDecorView();
        View claim = root.findViewById(R.id.challenge3000).findViewById(R.id.challengeClaim);
        assertEquals(View.VISIBLE, claim.getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.challenge10000).findViewById(R.id.challengeClaim).getVisibility());
        claim.performClick();
        // The claim button hides once the claim has gone through, which is the signal to look for
        // the started result page.
        await(() -> claim.getVisibility() == View.GONE);
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReceiveResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(50, result.getIntExtra("EXTRA_KEY_REWARD_COIN_COUNT", 0));
        // The result page gets 50 coins with action id 106, and the server balance equals exactly
        // one claim of 50.
        assertEquals(106, result.getIntExtra("EXTRA_KEY_ACTION_ID", 0));
        assertEquals(50, app.server.users.byToken.get(UserInfoManager.getToken()).coins);
    }

    private static List<String> rows(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // RecyclerView creates child rows only during layout, so the list is measured and laid out
        // at a fixed 1000 by 2000 before its children are read. Plain TextView rows are headers;
        // the others are history rows, read through their result label.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(row instanceof TextView ? ((TextView) row).getText().toString()
                    : ((TextView) row.findViewById(R.id.challengeHistoryResult)).getText().toString());
        }
        return rows;
    }

    private static ChallengeGameHistoryActivity history(String game) {
        ChallengeGameHistoryActivity activity = Robolectric.buildActivity(ChallengeGameHistoryActivity.class,
                new Intent().putExtra("EXTRA_KEY_GAME_TYPE", game)).setup().get();
        // The adapter is attached once the history has loaded, so its presence marks the list as
        // ready to read.
        await(() -> ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter() != null);
        return activity;
    }

    @Test
    public void theHistoryListsEachJoinedDayWithItsResult() {
        // With nothing joined, the list is only the header and an empty-state row.
        assertEquals(Arrays.asList("我的挑战", "暂无记录"), rows(history("EXTRA_KEY_3000_GAME")));
        joinBothWith3500Steps();
        app.server.quizChallengeTasks.dayOffset = 1;

        ChallengeGameHistoryActivity activity = history("EXTRA_KEY_3000_GAME");
        assertEquals("3000步挑战", ((androidx.appcompat.widget.Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("3500", ((TextView) activity.findViewById(R.id.maxStepCount)).getText().toString());
        assertEquals("1", ((TextView) activity.findViewById(R.id.joinedCount)).getText().toString());
        // One joined day gives a header, a section title and one result: a win for the 3000 game
        // at 3500 steps and a loss for the 10000 game.
        assertEquals(Arrays.asList("我的挑战", "挑战记录", "挑战成功"), rows(activity));
        assertEquals(Arrays.asList("我的挑战", "挑战记录", "挑战失败"), rows(history("EXTRA_KEY_10000_GAME")));
    }

    @Test
    public void theJoinedNoteNamesTomorrow_andTheRulesTheConfiguredCoins() {
        ChallengeGameJoinResultActivity joined = Robolectric.buildActivity(ChallengeGameJoinResultActivity.class).setup().get();
        // The join note must name tomorrow's date in yyyy-MM-dd form, computed here as now plus
        // 86400000 ms, one day.
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(System.currentTimeMillis() + 86400000L));
        assertTrue(((TextView) joined.findViewById(R.id.successTitleView)).getText().toString().contains(tomorrow));
        // Back is ignored on the join note; only its action button closes it.
        joined.onBackPressed();
        assertFalse(joined.isFinishing());
        joined.findViewById(R.id.actionButton).performClick();
        assertTrue(joined.isFinishing());

        // Overriding the configured coin count to 60 must show up in the rules text, which is also
        // expected to still name 100 coins.
        HSConfig.overrides.put("Application/Modules/Challenge3000/CoinNum", 60);
        ChallengeGameRulesActivity rules = Robolectric.buildActivity(ChallengeGameRulesActivity.class).setup().get();
        String text = ((TextView) rules.findViewById(R.id.rules1)).getText().toString();
        assertTrue(text, text.contains("60金币") && text.contains("100金币"));
    }
}
