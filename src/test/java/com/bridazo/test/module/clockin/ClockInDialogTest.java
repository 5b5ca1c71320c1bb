/*
 * Tests the clock-in popup in three cases: a real status fetched from the stub server and paid out
 * through the result page, a hand-built status for the red-packet hint, and a status with no
 * red-packet day. show() posts the dialog through its companion and idles the main looper. That
 * commits the fragment transaction before the dialog is looked up by its tag. The fake ad engine's
 * static settings are reset after each test.
 */
package com.bridazo.test.module.clockin;

import static com.galronor.sports.core.AppServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bridazo.test.R;
import com.bridazo.test.main.ReceiveResultActivity;
import com.bridazo.test.module.bytepower.clockin.ClockInStatusBean;
import com.bridazo.test.module.bytepower.clockin.ClockInStatusBean.ClockInDayListBean;
import com.galronor.sports.core.Analytics;
import com.galronor.sports.core.AppServerRule;
import com.galronor.sports.core.ClockInViewModel;
import com.galronor.sports.core.FakeAdEngine;
import com.galronor.sports.core.UserInfoManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubserver.UserEndpoints;

@RunWith(RobolectricTestRunner.class)
public class ClockInDialogTest {
    @Rule
    public final AppServerRule app = new AppServerRule();

    @After
    public void tearDown() {
        FakeAdEngine.reset();
    }

    private static ClockInDialog show(AppCompatActivity host, ClockInStatusBean status) {
        ClockInDialog.Companion.show(host.getSupportFragmentManager(), status);
        // Without this idle the commit is still pending, and the tag lookup would find nothing.
        shadowOf(Looper.getMainLooper()).idle();
        return (ClockInDialog) host.getSupportFragmentManager().findFragmentByTag("ClockInDialog");
    }

    @Test
    public void aClockInFromThePopupIsPaidAndShownOnTheResultPage() {
        AppServerRule.signInWithDevice();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ClockInViewModel model = new ClockInViewModel();
        model.queryStatus();
        await(() -> model.getStatusLiveData().getValue() != null);
        ClockInDialog dialog = show(host, model.getStatusLiveData().getValue());
        View view = dialog.requireView();
        // Seven days are laid out as three on the upper row and four on the lower row.
        assertEquals(3, ((LinearLayout) view.findViewById(R.id.lin_days_up)).getChildCount());
        assertEquals(4, ((LinearLayout) view.findViewById(R.id.lin_days_down)).getChildCount());

        // Clocking in must open the result page with action id 107 and a positive coin count, and
        // must dismiss the popup.
        view.findViewById(R.id.btn_normal).performClick();
        await(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent result = shadowOf(host).getNextStartedActivity();
        assertEquals(ReceiveResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(107, result.getIntExtra("EXTRA_KEY_ACTION_ID", 0));
        assertTrue(result.getIntExtra("EXTRA_KEY_REWARD_COIN_COUNT", 0) > 0);
        // The popup's dismissal is also a fragment transaction, so the looper is idled before
        // checking that it is gone.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(host.getSupportFragmentManager().findFragmentByTag("ClockInDialog"));

        // "立即翻倍" on the result page: the server doubles the clock-in's coins
        UserEndpoints.User user = app.server.users.byToken.get(UserInfoManager.getToken());
        // The balance is read before the doubling tap, so the await can expect exactly the
        // clock-in's coins added on top.
        int coins = user.coins;
        Robolectric.buildActivity(ReceiveResultActivity.class, result).setup().get()
                .findViewById(com.galronor.sports.rat.cn.R.id.multi_task_img).performClick();
        await(() -> user.coins == coins + result.getIntExtra("EXTRA_KEY_REWARD_COIN_COUNT", 0));
    }

    @Test
    public void anOpenRedPacketOnTheFirstDayIsTheOneCountedTo() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The hint must count towards the first day's 0.3 packet, even though the last day carries
        // a larger one.
        ClockInDayListBean packet = new ClockInDayListBean(2, false, "0.3元");
        ClockInDayListBean coin = new ClockInDayListBean(1, false, "");
        ClockInDialog dialog = show(host, new ClockInStatusBean(3, 3, 100,
                Arrays.asList(packet, coin, coin, coin, coin, coin, new ClockInDayListBean(2, false, "1元"))));
        assertEquals("已连续打卡0天，再打卡1天可领0.3元红包",
                ((TextView) dialog.requireView().findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void withNoRedPacketDayThePopupOpensAndItsFailedAdIsLoggedOnce() {
        // With express ads set not to fill, the popup must still open with its three days and log
        // the failure event exactly once. The events are cleared first so that earlier tests'
        // events are not counted.
        FakeAdEngine.expressFill = false;
        Analytics.events.clear();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ClockInDayListBean coin = new ClockInDayListBean(1, false, "");
        ClockInDialog dialog = show(host, new ClockInStatusBean(3, 3, 100, Arrays.asList(coin, coin, coin)));
        assertEquals(3, ((LinearLayout) dialog.requireView().findViewById(R.id.lin_days_up)).getChildCount());
        assertEquals(1, Analytics.events.stream().filter(e -> e.startsWith("Ad_Express_Failed")).count());
    }
}
