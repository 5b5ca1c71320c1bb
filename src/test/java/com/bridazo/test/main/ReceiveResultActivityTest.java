/*
 * Tests ReceiveResultActivity, built from the intent that result assembles. The page names the
 * reward, adds it to the balance held in SportsViewModel, and keeps its close button hidden during
 * a countdown. It offers the double button only when an event id comes along, and starts a new
 * page when a reward is delivered to the page already shown. Every test gets a fresh view model
 * and an animation duration scale of 0, which is set back to 1 afterwards.
 */
package com.bridazo.test.main;

import static com.galronor.sports.core.AppServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.R;
import com.galronor.sports.core.AppServerRule;
import com.galronor.sports.core.SportsViewModel;
import com.galronor.sports.core.UserInfoManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import stubserver.UserEndpoints;

@RunWith(RobolectricTestRunner.class)
public class ReceiveResultActivityTest {
    @Rule
    public final AppServerRule app = new AppServerRule();

    @Before
    public void setUp() {
        // animations off, as in the developer settings: the endless coin rotation takes no looper time
        ReflectionHelpers.callStaticMethod(ValueAnimator.class, "setDurationScale", ReflectionHelpers.ClassParameter.from(float.class, 0f));
        // A fresh view model per test keeps balances set in one test out of the next.
        SportsViewModel.Companion.setInstance(new SportsViewModel());
    }

    @After
    public void tearDown() {
        // The scale is static on ValueAnimator, so it must be restored or later tests would run
        // without animations.
        ReflectionHelpers.callStaticMethod(ValueAnimator.class, "setDurationScale", ReflectionHelpers.ClassParameter.from(float.class, 1f));
    }

    /**
     * With a null eventId there is no event id and no multi-reward flag, and the page hides its
     * double button.
     */
    static Intent result(int actionId, int coins, String eventId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReceiveResultActivity.class)
                .putExtra("EXTRA_KEY_ACTION_ID", actionId)
                .putExtra("EXTRA_KEY_REWARD_COIN_COUNT", coins)
                .putExtra("EXTRA_KEY_ENTRANCE", "SigninPacket");
        if (eventId != null) {
            intent.putExtra("EXTRA_KEY_EVENT_ID", eventId).putExtra("EXTRA_KEY_IS_MULTI_REWARD", true);
        }
        return intent;
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void thePageNamesTheRewardAddsItToTheTotalAndClosesAfterTheCountdown() {
        // The starting values are a balance of 1000 and a gain of 0.
        SportsViewModel.Companion.getInstance().getIdsArrayLive().setValue(new Integer[]{1000, 0});
        ReceiveResultActivity page = Robolectric.buildActivity(ReceiveResultActivity.class, result(16, 50, null)).setup().get();
        assertEquals("签到成功", text(page, R.id.title_label));
        assertEquals("+50金币", text(page, R.id.coin_text_view));
        // 1000 + 50 = 1050.
        assertEquals("1050", text(page, R.id.total_coin_num));
        // The cash line shows the total converted, with two decimals.
        assertEquals("≈0.10元", text(page, R.id.total_cash_num));
        // Index 1 now holds this reward's 50 as the gain.
        assertEquals(50, (int) SportsViewModel.Companion.getInstance().getIdsArrayLive().getValue()[1]);
        assertEquals(View.GONE, page.findViewById(com.galronor.sports.rat.cn.R.id.multi_task_img).getVisibility());

        View close = page.findViewById(R.id.close_image_view);
        // Back is ignored while the countdown runs.
        page.onBackPressed();
        assertFalse(page.isFinishing());
        assertEquals(View.GONE, close.getVisibility());
        // Four seconds of looper time are enough for the countdown to reveal the close button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void theDoubleButtonPlaysAVideoAndTheServerDoublesTheCoinsOnce() {
        AppServerRule.signInWithDevice();
        UserEndpoints.User user = app.server.users.byToken.get(UserInfoManager.getToken());
        // grant returns the event id that the doubling is claimed with.
        String eventId = app.server.rewards.grant(user, 50);
        // The baseline is read after grant, so the check below counts only the doubling.
        int coins = user.coins;
        ReceiveResultActivity page = Robolectric.buildActivity(ReceiveResultActivity.class, result(104, 50, eventId)).setup().get();
        TextView button = page.findViewById(com.galronor.sports.rat.cn.R.id.multi_task_img);
        assertEquals(page.getString(R.string.gold_coin_double_now), button.getText().toString());

        // The click finishes the page at once; the video and the server call happen afterwards.
        button.performClick();
        assertTrue(page.isFinishing());
        // The doubled result page is started from the application, so the test polls there for it.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // The server adds another 50 exactly once.
        assertEquals(coins + 50, user.coins);
        Intent doubled = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The page built from that intent reports double success with the same 50.
        ReceiveResultActivity again = Robolectric.buildActivity(ReceiveResultActivity.class, doubled).setup().get();
        assertEquals(page.getString(R.string.gold_coin_double_success), text(again, R.id.title_label));
        assertEquals("+50金币", text(again, R.id.coin_text_view));
    }

    @Test
    public void aSecondRewardDeliveredToTheShownPageOpensItsOwnPage() {
        ActivityController<ReceiveResultActivity> controller = Robolectric.buildActivity(ReceiveResultActivity.class, result(5, 30, null)).setup();
        // The second reward reaches the running page through newIntent, with single-top and
        // clear-top set.
        controller.newIntent(result(108, 70, null).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(ReceiveResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(70, next.getIntExtra("EXTRA_KEY_REWARD_COIN_COUNT", 0));
        // The intent the page starts no longer carries FLAG_ACTIVITY_SINGLE_TOP.
        assertEquals(0, next.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }
}
