/*
 * Plays the quiz screen end to end under Robolectric against the stub server: options are tapped
 * in the list, main-looper time is advanced to run the answer reveal and count-downs, and the
 * launched result intent and the user's coin balance on the server are checked. Tests open
 * QuizActivity with a watchAd extra; true makes it ask for a rewarded video first, served by
 * FakeAdEngine. The answer arrays assume the stub server serves the same five questions in this
 * order.
 */
package com.eldaro.mvp.quiz.view;

import static com.galronor.sports.core.AppServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldaro.R;
import com.eldaro.mvp.reward.QuizRewardActivity;
import com.eldaro.mvp.reward.QuizRewardShowItemBean;
import com.galronor.sports.core.AppServerRule;
import com.galronor.sports.core.FakeAdEngine;
import com.galronor.sports.core.UserInfoManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import stubserver.QuizChallengeTaskEndpoints;

@RunWith(RobolectricTestRunner.class)
public class QuizActivityTest {
    @Rule
    public final AppServerRule app = new AppServerRule();

    @Before
    public void signIn() {
        AppServerRule.signInWithDevice();
    }

    @After
    public void resetAds() {
        // FakeAdEngine keeps its outcome in static state, so it is reset after every test to stop
        // one test's setting leaking into the next.
        FakeAdEngine.reset();
    }

    private static QuizActivity open(boolean watchAd) {
        Intent intent = new Intent().putExtra("watchAd", watchAd);
        return Robolectric.buildActivity(QuizActivity.class, intent).setup().get();
    }

    private static String text(QuizActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits for question n (1-based) to show. */
    private static void awaitQuestion(QuizActivity activity, int n) {
        // Both conditions must hold: the index label starts with the question number and a slash,
        // such as "3/" for n = 3, and the option list is visible.
        await(() -> text(activity, R.id.tv_index).startsWith(n + "/")
                && activity.findViewById(R.id.recycler).getVisibility() == View.VISIBLE);
        RecyclerView options = activity.findViewById(R.id.recycler);
        // A RecyclerView creates its rows only during layout, so it is measured and laid out into
        // a 1000 by 1000 box to give tapOption child views to walk.
        options.measure(0, 0);
        options.layout(0, 0, 1000, 1000);
    }

    private static void tapOption(QuizActivity activity, String option) {
        RecyclerView options = activity.findViewById(R.id.recycler);
        // Only rows already laid out are searched, each cast to TextView; if no row's text
        // matches, an AssertionError names the missing option.
        for (int i = 0; i < options.getChildCount(); i++) {
            TextView row = (TextView) options.getChildAt(i);
            if (row.getText().toString().equals(option)) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no option " + option);
    }

    /** Lets the answer show and the count-down to the next question play. */
    private static void passCountDown() {
        // Five seconds of main-looper time runs the delayed work that reveals the answer and moves
        // on to the next question.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    @Test
    public void answeringEveryQuestionRightWinsAndOpensTheResult() {
        QuizActivity activity = open(false);
        String[] right = {"四个", "七天", "60分钟", "100", "365天"};
        for (int i = 0; i < right.length; i++) {
            awaitQuestion(activity, i + 1);
            assertTrue(text(activity, R.id.tv_title).startsWith((i + 1) + "."));
            tapOption(activity, right[i]);
            passCountDown();
        }
        // The screen finishes itself after the last question, and only then is the result launch
        // read.
        await(activity::isFinishing);
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuizRewardActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(result.getBooleanExtra("extra_quiz_success", false));
        @SuppressWarnings("unchecked")
        List<QuizRewardShowItemBean> rewards = (List<QuizRewardShowItemBean>) result.getSerializableExtra("extra_quiz_reward_show_list");
        // The first reward item must equal SUCCESS_COINS exactly, a delta of 0 on the double
        // comparison.
        assertEquals(QuizChallengeTaskEndpoints.SUCCESS_COINS, rewards.get(0).getValue(), 0);
        assertTrue(result.getStringExtra("extra_coupon_reward_id").startsWith("CPN-"));
        // The stub server's record for the signed-in token must hold exactly SUCCESS_COINS, so the
        // win was paid once.
        assertEquals(QuizChallengeTaskEndpoints.SUCCESS_COINS, app.server.users.byToken.get(UserInfoManager.getToken()).coins);
    }

    @Test
    public void wrongAnswersAndTimeoutsFailAndPayPerRightAnswer() {
        QuizActivity activity = open(false);
        // null marks a question left unanswered; only picks one and four match the right answers
        // above, giving two right.
        String[] picks = {"四个", "五天", null, "100", "30天"};
        for (int i = 0; i < picks.length; i++) {
            awaitQuestion(activity, i + 1);
            if (picks[i] == null) {
                // the 20 s of the config run out
                shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
            } else {
                tapOption(activity, picks[i]);
            }
            passCountDown();
        }
        await(activity::isFinishing);
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertFalse(result.getBooleanExtra("extra_quiz_success", true));
        assertEquals(null, result.getStringExtra("extra_coupon_reward_id"));
        // Two right answers pay 2 × COINS_PER_RIGHT with no win bonus, and no coupon id is passed
        // on.
        assertEquals(2 * QuizChallengeTaskEndpoints.COINS_PER_RIGHT, app.server.users.byToken.get(UserInfoManager.getToken()).coins);
    }

    @Test
    public void backAsksFirst_goOnStays_quitLeaves() {
        QuizActivity activity = open(false);
        awaitQuestion(activity, 1);
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定退出答题？", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        // Choosing dialog_no must leave the quiz running, so a second back press is needed to
        // reach the quit choice.
        dialog.findViewById(R.id.dialog_no).performClick();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aVideoStartsTheQuiz_aFailedOneAsksAgain_cancelLeaves() {
        // Set before opening, so the first video the screen plays ends early and earns nothing.
        FakeAdEngine.rewardOutcome = FakeAdEngine.Outcome.CLOSED_EARLY;
        QuizActivity activity = open(true);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.dialog_yes).performClick();
        // Waits for a new dialog, not the first one, that has a yes button and is showing: the
        // screen asking again after the failed video.
        await(() -> ShadowDialog.getLatestDialog() != ask && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes) != null
                && ShadowDialog.getLatestDialog().isShowing());
        FakeAdEngine.rewardOutcome = FakeAdEngine.Outcome.REWARDED;
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes).performClick();
        awaitQuestion(activity, 1);

        // A second screen opened with watchAd; declining the video prompt must finish it.
        QuizActivity other = open(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_no).performClick();
        await(other::isFinishing);
    }
}
