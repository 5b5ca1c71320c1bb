/*
 * Calls the quiz and challenge APIs against the stub server's QuizChallengeTaskEndpoints as a
 * device-signed-in user. The quiz test walks the day's free-plus-video allowance of question sets,
 * each accepting exactly one submission, then moves the stub's day forward and closes its hours.
 * The game test joins a challenge twice from nested callbacks, so the second join surely follows
 * the first. It then advances the day and claims a day joined with no steps.
 */
package com.galronor.sports.core;

import static com.galronor.sports.core.AppServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Collections;

import stubserver.QuizChallengeTaskEndpoints;

@RunWith(RobolectricTestRunner.class)
public class QuizChallengeRulesTest {
    @Rule
    public final AppServerRule app = new AppServerRule();

    @Before
    public void signIn() {
        AppServerRule.signInWithDevice();
    }

    /**
     * Executes the Retrofit call synchronously on the test thread and returns the code from its
     * response body.
     */
    private static int code(retrofit2.Call<? extends HttpResponse<?>> call) throws IOException {
        return call.execute().body().getCode();
    }

    @Test
    public void aQuizIsSubmittedOncePerQuestionSet_withinTheHours_andTheDaysStarts() throws IOException {
        QuizApi api = ApiClient.INSTANCE.create(QuizApi.class);
        QuizSubmitRequest none = new QuizSubmitRequest(Collections.emptyList());
        // With no question set fetched yet, a submission is refused with ERR_NO_QUIZ.
        assertEquals(QuizChallengeTaskEndpoints.ERR_NO_QUIZ, code(api.submit(none)));
        for (int i = 0; i < QuizChallengeTaskEndpoints.FREE_PER_DAY + QuizChallengeTaskEndpoints.VIDEO_PER_DAY; i++) {
            assertEquals(0, code(api.questions()));
            assertEquals(0, code(api.submit(none)));
            assertEquals(QuizChallengeTaskEndpoints.ERR_NO_QUIZ, code(api.submit(none)));
        }
        assertEquals(QuizChallengeTaskEndpoints.ERR_QUIZ_NONE_LEFT, code(api.questions()));
        // Advancing the day and closing at hour 0 puts the next request outside the opening hours,
        // so it is refused as closed rather than as used up.
        app.server.quizChallengeTasks.dayOffset = 1;
        app.server.quizChallengeTasks.closeHour = 0;
        assertEquals(QuizChallengeTaskEndpoints.ERR_QUIZ_CLOSED, code(api.questions()));
    }

    @Test
    public void aGameIsJoinedOnceADay_andOnlyAWonDayPays() {
        ChallengeGameDataManager manager = ChallengeGameDataManager.getInstance();
        int[] codes = {-2, -2};
        manager.join(1, (status, code) -> {
            codes[0] = code;
            manager.join(1, (again, code2) -> {
                codes[1] = code2;
                return kotlin.Unit.INSTANCE;
            });
            return kotlin.Unit.INSTANCE;
        });
        await(() -> codes[1] != -2);
        assertEquals(0, codes[0]);
        assertEquals(QuizChallengeTaskEndpoints.ERR_CHALLENGE_JOINED, codes[1]);

        // joined with no steps: the day is lost
        app.server.quizChallengeTasks.dayOffset = 1;
        Object[] claimed = {"none"};
        manager.claim(1, result -> {
            claimed[0] = result;
            return kotlin.Unit.INSTANCE;
        });
        await(() -> !"none".equals(claimed[0]));
        assertNull(claimed[0]);
        assertEquals(0, app.server.users.byToken.get(UserInfoManager.getToken()).coins);
    }
}
