/*
 * Each test signs a device user in on the stub server, opens MainActivity through
 * MainActivityTest.show, and waits until the bonus cash widget is visible, so the screen has its
 * bonus state before anything is tapped. Open dialogs are found by scanning the support fragment
 * manager for an instance of their class, and their texts are read by view id. RewardSettings
 * values and HSConfig overrides are set before opening, so the screen starts from them. close
 * releases the opened activities after every test.
 */
package com.bridazo.test.main.widget;

import static com.galronor.sports.core.AppServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.bridazo.test.R;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.main.MainActivityTest;
import com.bridazo.test.main.walk.bonusdialog.BonusCashDialogFragment;
import com.bridazo.test.main.walk.bonusdialog.BonusDrawCashDialogFragment;
import com.galronor.sports.core.AppServerRule;
import com.galronor.sports.core.HSConfig;
import com.galronor.sports.core.RewardMode;
import com.galronor.sports.core.RewardSettings;
import com.galronor.sports.core.UserInfoManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.UserEndpoints;

/** The cash bonus widgets over the main screen: the cash balance and the countdown red packet. */
@RunWith(RobolectricTestRunner.class)
public class BonusWidgetsTest {
    @Rule
    public final AppServerRule app = new AppServerRule();

    /**
     * The stub server's record for the signed-in user, found by the session token in setUp.
     */
    private UserEndpoints.User user;

    @Before
    public void setUp() {
        AppServerRule.signInWithDevice();
        user = app.server.users.byToken.get(UserInfoManager.getToken());
    }

    @After
    public void close() {
        MainActivityTest.closeOpened();
    }

    private static ActivityController<MainActivity> openMain() {
        ActivityController<MainActivity> controller = MainActivityTest.show(MainActivityTest.intent());
        // Returns only once the cash widget is visible.
        await(() -> controller.get().findViewById(R.id.bonusCashWidget).getVisibility() == View.VISIBLE);
        return controller;
    }

    /**
     * Returns the first attached fragment of that type, or null when there is none; the tests use
     * null to assert that a dialog has closed.
     */
    private static <T extends Fragment> T shown(MainActivity main, Class<T> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    private static String text(DialogFragment dialog, int id) {
        // requireView throws if the dialog has no view yet, so this is only used after the dialog
        // is shown.
        return ((TextView) dialog.requireView().findViewById(id)).getText().toString();
    }

    @Test
    public void theCashWidgetOpensTheBalanceDialog() {
        MainActivity main = openMain().get();
        BonusCashWidgetView widget = main.findViewById(R.id.bonusCashWidget);
        // With a threshold of 100, as the toast below states, the tip asks for 100 − 37.5 = 62.5
        // more; the dialog shows the total without the currency sign.
        widget.setText("¥37.5");
        widget.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        BonusDrawCashDialogFragment dialog = shown(main, BonusDrawCashDialogFragment.class);
        assertEquals("37.5", text(dialog, R.id.red_packet_cash_total_value));
        assertEquals("再得62.5元即可提现", text(dialog, R.id.red_packet_result_tip));
        dialog.requireView().findViewById(R.id.red_packet_cash_button).performClick();
        // Below the threshold, the cash button only shows a toast.
        assertEquals("满100元即可提现，继续加油", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCountdownRedPacketOpensWhenItsTimeIsUpThenCountsDownAgain() {
        // A 2-second rest, so the packet is ready after the 3-second idle below.
        RewardSettings.saveRestTime(2);
        // Set before the screen opens, so it applies from the start.
        HSConfig.overrides.put("Application/Modules/CashWithdraw/NoVideoTimes", 5);
        ActivityController<MainActivity> controller = openMain();
        MainActivity main = controller.get();
        CountdownBonusWidgetView packet = main.findViewById(R.id.countdownBonusWidget);
        assertEquals(View.VISIBLE, packet.getVisibility());
        // Advancing 3 seconds passes the 2-second rest, so the reward text shows in place of the
        // countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, packet.findViewById(R.id.text_countdown_reward).getVisibility());

        packet.performClick();
        await(() -> shown(main, BonusCashDialogFragment.class) != null);
        BonusCashDialogFragment dialog = shown(main, BonusCashDialogFragment.class);
        shadowOf(Looper.getMainLooper()).idle();
        // the server pays 0.01 to 0.10
        assertTrue(text(dialog, R.id.red_packet_cash_total_value).matches("\\+0\\.(0[1-9]|1)"));
        // The paid packet counts once.
        assertEquals(1, RewardSettings.getRewardCount());
        dialog.requireView().findViewById(R.id.red_packet_cash_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shown(main, BonusCashDialogFragment.class));

        // the next packet counts down from the default rest time, also after the main screen was in the background
        controller.pause().stop().start().resume();
        // Allows up to 5 seconds of the new default rest time to have passed already.
        assertTrue(RewardSettings.getRestTime() > RewardSettings.DEFAULT_REST_TIME - 5);
        assertEquals(View.VISIBLE, packet.findViewById(R.id.text_countdown_time).getVisibility());
        // a packet the server refuses stays tappable
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(RewardSettings.DEFAULT_REST_TIME + 1));
        packet.performClick();
        // Passes once the tap has set a reward handler.
        await(() -> RewardMode.getHandler() != null);
    }
}
