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
import com.galronor.sports.core.RewardSettings;
import com.galronor.sports.core.UserInfoManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.UserEndpoints;

/** The cash bonus widgets over the main screen: the cash balance and the countdown red packet. */
@RunWith(RobolectricTestRunner.class)
public class BonusWidgetsTest {
    @Rule
    public final AppServerRule app = new AppServerRule();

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

    private static MainActivity openMain() {
        MainActivity main = MainActivityTest.show(MainActivityTest.intent()).get();
        await(() -> main.findViewById(R.id.bonusCashWidget).getVisibility() == View.VISIBLE);
        return main;
    }

    private static <T extends Fragment> T shown(MainActivity main, Class<T> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    private static String text(DialogFragment dialog, int id) {
        return ((TextView) dialog.requireView().findViewById(id)).getText().toString();
    }

    @Test
    public void theCashWidgetOpensTheBalanceDialog() {
        MainActivity main = openMain();
        BonusCashWidgetView widget = main.findViewById(R.id.bonusCashWidget);
        widget.setText("¥37.5");
        widget.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        BonusDrawCashDialogFragment dialog = shown(main, BonusDrawCashDialogFragment.class);
        assertEquals("37.5", text(dialog, R.id.red_packet_cash_total_value));
        assertEquals("再得62.5元即可提现", text(dialog, R.id.red_packet_result_tip));
        dialog.requireView().findViewById(R.id.red_packet_cash_button).performClick();
        assertEquals("满100元即可提现，继续加油", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCountdownRedPacketOpensWhenItsTimeIsUp() {
        RewardSettings.saveRestTime(2);
        MainActivity main = openMain();
        CountdownBonusWidgetView packet = main.findViewById(R.id.countdownBonusWidget);
        assertEquals(View.VISIBLE, packet.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, packet.findViewById(R.id.text_countdown_reward).getVisibility());

        packet.performClick();
        await(() -> shown(main, BonusCashDialogFragment.class) != null);
        BonusCashDialogFragment dialog = shown(main, BonusCashDialogFragment.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text(dialog, R.id.red_packet_cash_total_value).startsWith("+0.0"));
        assertEquals(1, RewardSettings.getRewardCount());
        dialog.requireView().findViewById(R.id.red_packet_cash_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shown(main, BonusCashDialogFragment.class));
    }
}
