/*
 * Drives the quiz entry screen under Robolectric against the stub app server that AppServerRule
 * provides, checking the labels it shows, the screen its start button opens, and how both change
 * as the day's free and video plays are spent. Each test signs in with a device account first, so
 * plays made directly through QuizApi count against the same user the screen later loads. open()
 * is the only way tests get an activity, and it waits for server data to render, so assertions
 * never read a half-loaded screen.
 */
package com.eldaro.mvp.entry;

import static com.galronor.sports.core.AppServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.eldaro.R;
import com.eldaro.mvp.quiz.view.QuizActivity;
import com.galronor.sports.core.ApiClient;
import com.galronor.sports.core.AppServerRule;
import com.galronor.sports.core.QuizApi;
import com.galronor.sports.core.QuizSubmitRequest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Collections;

import stubserver.QuizChallengeTaskEndpoints;

@RunWith(RobolectricTestRunner.class)
public class QuizEntryActivityTest {
    @Rule
    public final AppServerRule app = new AppServerRule();

    @Before
    public void signIn() {
        AppServerRule.signInWithDevice();
    }

    /**
     * Builds and fully sets up the activity, then polls with await until tv_total_person has text;
     * that label is filled from the server, so an empty one means the data has not arrived yet.
     */
    private QuizEntryActivity open() {
        QuizEntryActivity activity = Robolectric.buildActivity(QuizEntryActivity.class).setup().get();
        await(() -> text(activity, R.id.tv_total_person).length() > 0);
        return activity;
    }

    private static String text(QuizEntryActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Starts the quiz as the user would; the screen it opens, or null. */
    private static Intent start(QuizEntryActivity activity) {
        activity.findViewById(R.id.btn_start).performClick();
        // getNextStartedActivity hands back the next recorded launch, so null means the click
        // started nothing, as when the button is disabled.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Plays quizzes through the server (no answers). */
    private static void play(int times) throws IOException {
        // Each round fetches questions and then submits an empty answer list; the server must
        // answer code 0, so a refused round fails the test instead of silently spending fewer
        // plays.
        QuizApi api = ApiClient.INSTANCE.create(QuizApi.class);
        for (int i = 0; i < times; i++) {
            api.questions().execute();
            assertTrue(api.submit(new QuizSubmitRequest(Collections.emptyList())).execute().body().getCode() == 0);
        }
    }

    @Test
    public void theEntryShowsTodaysQuizAndStartsIt() {
        QuizEntryActivity activity = open();
        assertEquals("0人参与", text(activity, R.id.tv_total_person));
        assertEquals("00:00-24:00", text(activity, R.id.tv_time));
        assertEquals("今日还有1次机会", text(activity, R.id.tv_left_times));
        // two rewards: coins and a coupon, left and right
        assertEquals(View.GONE, activity.findViewById(R.id.rewardInfoC).getVisibility());
        String rewards = ((TextView) activity.findViewById(R.id.rewardInfoL).findViewById(R.id.rewardValue)).getText() + " "
                + ((TextView) activity.findViewById(R.id.rewardInfoR).findViewById(R.id.rewardValue)).getText();
        // The two reward values may appear on either side, so both orders of 200 and 1 are
        // accepted.
        assertTrue(rewards, rewards.equals("200 1") || rewards.equals("1 200"));
        assertEquals("开始答题", text(activity, R.id.btn_start));

        Intent quiz = start(activity);
        assertEquals(QuizActivity.class.getName(), quiz.getComponent().getClassName());
        // The default of true means this passes only if the intent carries watchAd explicitly set
        // to false.
        assertFalse(quiz.getBooleanExtra("watchAd", true));
    }

    @Test
    public void afterTheFreeQuizAVideoStartsIt_thenNothingDoes() throws IOException {
        QuizChallengeTaskEndpoints quiz = app.server.quizChallengeTasks;
        // Spending exactly FREE_PER_DAY plays switches the button to its video label, shows the
        // iv_play icon, and the launch must carry watchAd true, since the default here is false.
        play(QuizChallengeTaskEndpoints.FREE_PER_DAY);
        QuizEntryActivity activity = open();
        assertEquals("看视频开始答题", text(activity, R.id.btn_start));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_play).getVisibility());
        assertTrue(start(activity).getBooleanExtra("watchAd", false));

        // After VIDEO_PER_DAY more plays the button is disabled, so the click launches nothing and
        // start returns null.
        play(QuizChallengeTaskEndpoints.VIDEO_PER_DAY);
        activity = open();
        assertEquals("今日次数已用完", text(activity, R.id.btn_start));
        assertFalse(activity.findViewById(R.id.btn_start).isEnabled());
        assertNull(start(activity));

        // Setting both hours to 0 on the stub server leaves an empty window, so a freshly opened
        // screen reports it is outside quiz time; JUnit builds a new test instance, and so a new
        // rule, for each test.
        quiz.openHour = 0;
        quiz.closeHour = 0;
        activity = open();
        assertEquals("未到答题时间", text(activity, R.id.btn_start));
        assertEquals("请在答题时间内再来", text(activity, R.id.tv_left_times_notice));
    }

    @Test
    public void shareWithoutWeChatSaysSo_andBackLeaves() {
        QuizEntryActivity activity = open();
        activity.findViewById(R.id.quiz_share).performClick();
        // No app that can take the share is present under Robolectric, so the tap only raises a
        // toast, read back through ShadowToast.
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.quiz_back).performClick();
        // isFinishing is checked because finish() only marks the activity; nothing here drives it
        // to destroyed.
        assertTrue(activity.isFinishing());
    }
}
