/*
 * Drives the coin reward page under Robolectric against the stub app server and the fake ad
 * engine. It checks the figures the page shows, the delayed close control, and the double-coins
 * video when it is rewarded, closed early or fails to load. Every test builds the page through
 * open(), which fills the intent extras a caller passes; only a non-null event id turns on the
 * double-coins offer. Server balances are granted and read through the rule's server. The fake
 * engine's static outcome is set before a tap and reset after each test.
 */
package com.bridazo.test.module.bytepower.gold.ui;

import static com.galronor.sports.core.AppServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridazo.test.R;
import com.galronor.sports.core.AppServerRule;
import com.galronor.sports.core.FakeAdEngine;
import com.galronor.sports.core.UserInfoManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import stubserver.UserEndpoints;

@RunWith(RobolectricTestRunner.class)
public class CoinRewardActivityTest {
    @Rule
    public final AppServerRule app = new AppServerRule();

    /**
     * The fake ad engine and the animator duration scale are both static, so they are restored
     * after every test; otherwise a zero scale or a forced ad outcome would carry into later
     * tests.
     */
    @After
    public void tearDown() {
        FakeAdEngine.reset();
        ReflectionHelpers.callStaticMethod(ValueAnimator.class, "setDurationScale", ReflectionHelpers.ClassParameter.from(float.class, 1f));
    }

    /** The page as the news and short-video pages open it. */
    private static ActivityController<CoinRewardActivity> open(int coins, int total, String eventId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoinRewardActivity.class)
                .putExtra("EXTRA_KEY_REWARD_COINS", coins)
                .putExtra("EXTRA_KEY_CURRENT_COINS", total)
                .putExtra("EXTRA_KEY_GOLD_COIN_ORIGIN_EVENT_NAME", "NewsPage");
        // With a null event id the double-coins extras are left out entirely, which is why the
        // first test expects the double-coins image to be gone.
        if (eventId != null) {
            intent.putExtra("EXTRA_KEY_MULTI_AVAILABLE", true).putExtra("EXTRA_KEY_EVENT_ID", eventId);
        }
        // setup() runs create, start and resume; idling the main looper afterwards runs whatever
        // the page posted while starting, so its views hold their final text when the caller reads
        // them.
        ActivityController<CoinRewardActivity> controller = Robolectric.buildActivity(CoinRewardActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void thePageShowsTheCoinsAndClosesOnlyThroughItsCloseControlAfterThreeSeconds() {
        // animations off, as in the developer settings: the coin's rotation takes no looper time
        ReflectionHelpers.callStaticMethod(ValueAnimator.class, "setDurationScale", ReflectionHelpers.ClassParameter.from(float.class, 0f));
        CoinRewardActivity page = open(50, 1000, null).get();
        assertEquals("+50金币", text(page, R.id.coin_text_view));
        assertEquals("1000", text(page, R.id.total_coin_num));
        // The test expects 1000 coins to show as ≈0.10 in cash, so any change to that conversion
        // or its two-decimal format fails here.
        assertEquals("≈0.10元", text(page, R.id.total_cash_num));
        assertEquals(View.GONE, page.findViewById(com.galronor.sports.rat.cn.R.id.multi_task_img).getVisibility());
        assertEquals(1, ((ViewGroup) page.findViewById(R.id.ad_container)).getChildCount());

        View close = page.findViewById(R.id.closeButtonRect);
        assertEquals(View.GONE, close.getVisibility());
        // Back is ignored while the close control is hidden, so the page must not be finishing
        // after it.
        page.onBackPressed();
        assertFalse(page.isFinishing());
        // Advancing the main looper by three seconds runs the delayed reveal of the close control;
        // less time would leave it hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void watchingTheVideoDoublesTheCoinsOnTheServerAndReopensThePageDoubled() {
        AppServerRule.signInWithDevice();
        UserEndpoints.User user = app.server.users.byToken.get(UserInfoManager.getToken());
        // The reward is granted on the server first so the page has a real event id to double; the
        // user then holds 50 coins, which the later check expects to become 100.
        String eventId = app.server.rewards.grant(user, 50);
        ActivityController<CoinRewardActivity> controller = open(50, 50, eventId);
        CoinRewardActivity page = controller.get();

        page.findViewById(com.galronor.sports.rat.cn.R.id.multi_task_img).performClick();
        // the video plays over the page; the page resumes when it closes and then reopens itself
        await(() -> {
            // Pausing and resuming stands in for the video covering and then uncovering the page,
            // and it repeats until the page has started its next activity.
            controller.pause().resume();
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        });
        assertEquals(100, user.coins);
        Intent doubled = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Delivering the started intent to the same controller checks that the page rereads its
        // extras on a new intent and redraws the title and both coin figures.
        controller.newIntent(doubled);
        assertEquals("翻倍领取成功", text(page, R.id.title_label));
        assertEquals("+100金币", text(page, R.id.coin_text_view));
        assertEquals("100", text(page, R.id.total_coin_num));
    }

    @Test
    public void aVideoThatFailsToLoadOffersARetryAndOneClosedEarlyDoublesNothing() {
        AppServerRule.signInWithDevice();
        UserEndpoints.User user = app.server.users.byToken.get(UserInfoManager.getToken());
        String eventId = app.server.rewards.grant(user, 50);
        // A video closed early must not double anything: the retry toast appears and the server
        // balance stays at 50 until a rewarded play follows.
        FakeAdEngine.rewardOutcome = FakeAdEngine.Outcome.CLOSED_EARLY;
        CoinRewardActivity page = open(50, 50, eventId).get();
        page.findViewById(com.galronor.sports.rat.cn.R.id.multi_task_img).performClick();
        await(() -> "翻倍失败,请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(50, user.coins);
        // as the toast asks, a second tap plays a video again
        FakeAdEngine.rewardOutcome = FakeAdEngine.Outcome.REWARDED;
        page.findViewById(com.galronor.sports.rat.cn.R.id.multi_task_img).performClick();
        await(() -> user.coins == 100);

        // A failed load shows a dialog instead of a toast, and declining the dialog finishes the
        // page.
        FakeAdEngine.rewardOutcome = FakeAdEngine.Outcome.FAILED;
        CoinRewardActivity failing = open(50, 50, eventId).get();
        failing.findViewById(com.galronor.sports.rat.cn.R.id.multi_task_img).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("视频加载失败，请稍后再试", ((TextView) dialog.findViewById(R.id.body_label)).getText().toString());
        dialog.findViewById(R.id.no_thanks_label).performClick();
        assertTrue(failing.isFinishing());
    }
}
