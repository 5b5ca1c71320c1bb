/*
 * Tests RewardRedPacketActivity after its open button is pressed. The amount and its unit are
 * shown, a guest is sent to log in and cannot leave with back, and a signed-in user's button
 * claims the reward waiting in SportsViewModel and closes the page. open installs a fresh view
 * model before building the page, because the page reads the shared instance.
 */
package com.bridazo.test.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.R;
import com.bridazo.test.module.account.LoginByWeChatActivity;
import com.galronor.sports.core.AppServerRule;
import com.galronor.sports.core.Duty;
import com.galronor.sports.core.RewardHandler;
import com.galronor.sports.core.SportsViewModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RewardRedPacketActivityTest {
    @Rule
    public final AppServerRule app = new AppServerRule();

    private static RewardRedPacketActivity open() {
        SportsViewModel.Companion.setInstance(new SportsViewModel());
        // The intent carries 12.5 with type "rmb".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RewardRedPacketActivity.class)
                .putExtra("EXTRA_KEY_VALUE", 12.5f).putExtra("EXTRA_KEY_TYPE", "rmb");
        RewardRedPacketActivity page = Robolectric.buildActivity(RewardRedPacketActivity.class, intent).setup().get();
        page.findViewById(R.id.openButton).performClick();
        return page;
    }

    @Test
    public void openingShowsTheAmountAndAGuestIsSentToLogIn() {
        RewardRedPacketActivity page = open();
        // 12.5 is shown with two decimals as 12.50.
        assertEquals("12.50", ((TextView) page.findViewById(R.id.rewardCashLabelView)).getText().toString());
        assertEquals("元", ((TextView) page.findViewById(R.id.rewardCashUnitView)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.rewardCashTitleLabel).getVisibility());
        // The cash title shows, while the new-user title is invisible but still takes up its
        // space.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.newUserRedPacketTitleView).getVisibility());

        // Without sign-in, the same button starts the login activity.
        page.findViewById(R.id.loginButton).performClick();
        assertEquals(LoginByWeChatActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // Back does not close the page here.
        page.onBackPressed();
        assertFalse(page.isFinishing());
    }

    @Test
    public void aSignedInUserTakesTheWaitingRewardAndThePageCloses() {
        AppServerRule.signInWithDevice();
        RewardRedPacketActivity page = open();
        // A one-element array lets the anonymous handler count its calls.
        int[] claimed = {0};
        // The handler is set after the page has opened, so the page receives it through its live
        // observer.
        SportsViewModel.Companion.getInstance().getResultLive().setValue(new RewardHandler() {
            public Duty getRewardPolicy() {
                return null;
            }

            // The count of 5000 is never checked; only onReward is counted.
            public int getRewardCount() {
                return 5000;
            }

            public void onReward() {
                claimed[0]++;
            }
        });
        page.findViewById(R.id.loginButton).performClick();
        // The reward is claimed exactly once, and the page finishes.
        assertEquals(1, claimed[0]);
        assertTrue(page.isFinishing());
    }
}
