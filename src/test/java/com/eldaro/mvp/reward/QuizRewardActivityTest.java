/*
 * Exercises the quiz result screen: each test grants 200 coins through the stub server's rewards
 * endpoint, puts the returned event id into the same extras the quiz screen sends, and checks
 * titles, coin doubling, the ad slot and the coupon strip. QuizHost, AdConfig and
 * CouponCallbackProvider are process-wide singletons that tests configure, so reset() clears them
 * after every test. user is the stub server's own record for the signed-in device, read directly
 * to check balances.
 */
package com.eldaro.mvp.reward;

import static com.galronor.sports.core.AppServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldaro.R;
import com.galronor.sports.core.AdConfig;
import com.galronor.sports.core.QuizHost;
import com.galronor.sports.core.AppServerRule;
import com.galronor.sports.core.CouponCallbackProvider;
import com.galronor.sports.core.UserInfoManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;
import stubserver.UserEndpoints;

@RunWith(RobolectricTestRunner.class)
public class QuizRewardActivityTest {
    @Rule
    public final AppServerRule app = new AppServerRule();

    private final List<String> events = new ArrayList<>();
    private UserEndpoints.User user;

    @Before
    public void signIn() {
        AppServerRule.signInWithDevice();
        // The server record for the token just issued; later assertions read its coins field.
        user = app.server.users.byToken.get(UserInfoManager.getToken());
    }

    @After
    public void reset() {
        QuizHost.instance.setCallback(null);
        AdConfig.INSTANCE.setCouponAdId(null);
        CouponCallbackProvider.instance.setCallback(null);
    }

    /** The result of a won quiz that paid 200 coins (and a coupon). */
    private QuizRewardActivity open(boolean success, String coupon) {
        // Both reward items carry the event id returned by this grant; coupon may be null, and
        // then the extra holds null.
        String eventId = app.server.rewards.grant(user, 200);
        Intent intent = new Intent()
                .putExtra("extra_quiz_reward_show_list", new ArrayList<>(Arrays.asList(
                        new QuizRewardShowItemBean(4, 1.0, eventId), new QuizRewardShowItemBean(1, 200.0, eventId))))
                .putExtra("extra_quiz_success", success)
                .putExtra("extra_coupon_reward_id", coupon);
        return Robolectric.buildActivity(QuizRewardActivity.class, intent).setup().get();
    }

    private static String text(QuizRewardActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theResultShowsTheCoins_backIsIgnored_theCloseButtonCloses() {
        QuizRewardActivity activity = open(true, null);
        assertEquals("答题成功", text(activity, R.id.tv_title));
        assertEquals("200金币", text(activity, R.id.tv_value));
        // Back is ignored: the activity is still not finishing afterwards.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // Four seconds of main-looper time must pass before the close button becomes visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.close).getVisibility());
        activity.findViewById(R.id.close).performClick();
        assertTrue(activity.isFinishing());

        // The same extras with success false must give the failure title.
        assertEquals("答题失败", text(open(false, null), R.id.tv_title));
    }

    @Test
    public void aVideoDoublesTheCoinsOnce() {
        QuizRewardActivity activity = open(true, null);
        activity.findViewById(R.id.btn_double).performClick();
        // Doubling completes asynchronously, so the test polls until the label reads 400, twice
        // the 200 shown at first.
        await(() -> text(activity, R.id.tv_value).equals("400金币"));
        assertEquals("翻倍成功", text(activity, R.id.tv_title));
        // The double button is hidden afterwards, so it can be used only once; the server balance
        // of 400 matches the shown value.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_double).getVisibility());
        assertEquals(400, user.coins);
    }

    @Test
    public void theResultAdShowsAndTellsTheHost() {
        // Registers a relationship provider, a login callback that records "login", and a
        // QuizCallback that records only the express chance and shown events; the other callbacks
        // do nothing.
        QuizHost.instance.loadQuiz("token", new QuizHost.QuizRelationshipProvider() {
            public String rewardRelation() { return "QuizReward"; }
            public String expressRelation() { return "QuizExpress"; }
            public String rewardRelation2() { return "QuizReward"; }
            public String rewardRelation3() { return "QuizReward"; }
            public String expressRelation2() { return "QuizExpressRetry"; }
        }, () -> events.add("login"), new QuizHost.QuizCallback() {
            public void onQuizStart(String type) {}
            public void onQuizEnd(String type, boolean isRight, int continueCoins, int coinsCount, int stepsCount) {}
            public void onExpressClicked() {}
            public void onExpressShown() { events.add("express shown"); }
            public void onExpressChance() { events.add("express chance"); }
            public void onRewardVideoClicked() {}
            public void onRewardVideoFinished() {}
            public void onRewardVideoShown() {}
            public void onRewardVideoChance() {}
        });
        QuizRewardActivity activity = open(true, null);
        ViewGroup container = activity.findViewById(R.id.ad_container_view);
        // Polls until exactly one ad view has been added to the container.
        await(() -> container.getChildCount() == 1);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ad_loading_progress_bar).getVisibility());
        // The exact list proves the order, chance before shown, and that the login callback never
        // ran.
        assertEquals(Arrays.asList("express chance", "express shown"), events);
    }

    @Test
    public void theCouponStripSlidesInAndATapHandsTheCouponOn() {
        List<String> coupons = new ArrayList<>();
        // The callback is a Kotlin function type, so a Java lambda must return Unit.INSTANCE.
        CouponCallbackProvider.instance.setCallback(id -> {
            coupons.add(id);
            return Unit.INSTANCE;
        });
        QuizRewardActivity activity = open(true, "CPN-1");
        View strip = activity.findViewById(R.id.couponNotification);
        // After three seconds the strip has translated to 0, fully slid into view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0f, strip.getTranslationY(), 0.01f);
        strip.performClick();
        assertEquals(Arrays.asList("CPN-1"), coupons);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After the tap and two more seconds its translation is negative, moving it back up out of
        // place.
        assertTrue(strip.getTranslationY() < 0);
    }
}
