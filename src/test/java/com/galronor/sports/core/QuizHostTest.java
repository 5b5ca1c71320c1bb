/*
 * Checks the two paths out of QuizHost.showQuiz. While nobody is signed in, it calls the login
 * hook passed to loadQuiz and starts no activity. Once signed in, it starts QuizEntryActivity from
 * the application with FLAG_ACTIVITY_NEW_TASK. loadQuiz also sets the provider's reward relation
 * as AdConfig's reward ad id, and the callback is cleared afterwards because QuizHost.instance is
 * shared across tests.
 */
package com.galronor.sports.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.eldaro.mvp.entry.QuizEntryActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuizHostTest {
    @Rule
    public final AppServerRule app = new AppServerRule();

    @After
    public void reset() {
        QuizHost.instance.setCallback(null);
    }

    @Test
    public void theQuizOpensForASignedInUser_otherwiseTheHostSignsIn() {
        List<String> logins = new ArrayList<>();
        // The empty first argument and the empty callback bodies leave only the relationship names
        // and the login hook under test.
        QuizHost.instance.loadQuiz("", new QuizHost.QuizRelationshipProvider() {
            public String rewardRelation() { return "QuizReward"; }
            public String expressRelation() { return "QuizExpress"; }
            public String rewardRelation2() { return "QuizReward"; }
            public String rewardRelation3() { return "QuizReward"; }
            public String expressRelation2() { return "QuizExpressRetry"; }
        }, () -> logins.add("login"), new QuizHost.QuizCallback() {
            public void onQuizStart(String type) {}
            public void onQuizEnd(String type, boolean isRight, int continueCoins, int coinsCount, int stepsCount) {}
            public void onExpressClicked() {}
            public void onExpressShown() {}
            public void onExpressChance() {}
            public void onRewardVideoClicked() {}
            public void onRewardVideoFinished() {}
            public void onRewardVideoShown() {}
            public void onRewardVideoChance() {}
        });
        assertEquals("QuizReward", AdConfig.INSTANCE.getRewardAdId());

        QuizHost.instance.showQuiz();
        assertEquals(Collections.singletonList("login"), logins);
        // Nothing is started while signed out; the request goes only to the login hook.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        AppServerRule.signInWithDevice();
        QuizHost.instance.showQuiz();
        Intent entry = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(QuizEntryActivity.class.getName(), entry.getComponent().getClassName());
        // NEW_TASK is required because the activity is started from the application context, not
        // from an activity.
        assertTrue((entry.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(1, logins.size());
    }
}
