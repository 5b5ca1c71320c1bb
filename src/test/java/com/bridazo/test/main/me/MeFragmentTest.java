package com.bridazo.test.main.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridazo.test.R;
import com.bridazo.test.main.FragmentContainerActivity;
import com.bridazo.test.main.me.RaidersActivity;
import com.bridazo.test.module.setting.SettingsActivity;
import com.galronor.sports.core.AppServerRule;
import com.galronor.sports.core.SportsViewModel;
import com.galronor.sports.core.UserInfoManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {
    @Rule
    public final AppServerRule app = new AppServerRule();

    private static String started(FragmentContainerActivity page, int row) {
        page.findViewById(row).performClick();
        return shadowOf(page).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theMePageShowsTheUserAndCoinsAndItsRowsOpenTheirPages() {
        AppServerRule.signInWithDevice();
        SportsViewModel.Companion.setInstance(new SportsViewModel());
        RuntimeEnvironment.getApplication().getSharedPreferences("optimizer_main_activity", Context.MODE_PRIVATE)
                .edit().putInt("PREF_KEY_COIN_COUNT", 321).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentContainerActivity.class)
                .putExtra(FragmentContainerActivity.EXTRA_KEY_FRAGMENT, MeFragment.class.getName());
        FragmentContainerActivity page = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();

        TextView coins = page.findViewById(R.id.myCoinView);
        assertEquals("321", coins.getText().toString());
        SportsViewModel.Companion.getInstance().getIdsArrayLive().setValue(new Integer[]{400, 79});
        assertEquals("400", coins.getText().toString());
        assertEquals(UserInfoManager.getNickName(), ((TextView) page.findViewById(R.id.userNameView)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.shield_view).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.health).getVisibility());
        assertTrue(((ViewGroup) page.findViewById(R.id.expressAdLayout)).getChildCount() > 0);

        assertEquals(StepRecorderActivity.class.getName(), started(page, R.id.stepRecord));
        assertEquals(FeedbackActivity.class.getName(), started(page, R.id.feedBack));
        assertEquals(SettingsActivity.class.getName(), started(page, R.id.settings));
        assertEquals(RaidersActivity.class.getName(), started(page, R.id.raiders));
    }

    @Test
    public void aGuestSeesTheDefaultNameAndTheShieldLeadsToLogin() {
        SportsViewModel.Companion.setInstance(new SportsViewModel());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentContainerActivity.class)
                .putExtra(FragmentContainerActivity.EXTRA_KEY_FRAGMENT, MeFragment.class.getName());
        FragmentContainerActivity page = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
        assertEquals(page.getString(R.string.default_nick_name), ((TextView) page.findViewById(R.id.userNameView)).getText().toString());
        assertEquals("com.bridazo.test.module.account.LoginByWeChatActivity", started(page, R.id.shield_view));
    }
}
