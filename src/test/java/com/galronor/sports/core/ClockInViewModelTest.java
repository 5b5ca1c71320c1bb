/*
 * Tests ClockInViewModel against the app server. A status query posts a ClockInStatusBean only
 * when a clock-in may be offered now, and a claim posts a ClockInRewardBean or null; the day view
 * and the super clock-in dialog then draw these results. The first clock-in of the day is offered
 * at once, later ones wait for the intervals from config, and none is offered once the server's
 * daily count is used up. The two helpers hide the asynchronous steps: queryStatus waits for the
 * request and then briefly for a posted value, and claim observes the matching live data of a
 * fresh view model.
 */
package com.galronor.sports.core;

import static com.galronor.sports.core.AppServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Color;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bridazo.test.R;
import com.bridazo.test.module.bytepower.clockin.ClockInRewardBean;
import com.bridazo.test.module.bytepower.clockin.ClockInStatusBean;
import com.bridazo.test.module.clockin.ClockInDayItemView;
import com.bridazo.test.module.clockin.SuperClockInResultDialog;
import com.tormerio.app.framework.HSApplication;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubserver.ClockInEndpoints;
import stubserver.UserEndpoints;

@RunWith(RobolectricTestRunner.class)
public class ClockInViewModelTest {
    @Rule
    public final AppServerRule app = new AppServerRule();

    private final ClockInViewModel viewModel = new ClockInViewModel();
    private UserEndpoints.User user;

    @Before
    public void setUp() {
        AppServerRule.signInWithDevice();
        user = app.server.users.byToken.get(UserInfoManager.getToken());
    }

    /** The status the popup would get, or null when none was posted. */
    private ClockInStatusBean queryStatus() {
        // Clearing the value first means that a null afterwards shows this query posted nothing.
        viewModel.getStatusLiveData().setValue(null);
        int before = app.server.requests.size();
        viewModel.queryStatus();
        await(() -> app.server.requests.size() > before);
        // the answer, if any, is posted on the main thread shortly after
        long end = System.currentTimeMillis() + 300;
        await(() -> viewModel.getStatusLiveData().getValue() != null || System.currentTimeMillis() > end);
        return viewModel.getStatusLiveData().getValue();
    }

    private ClockInRewardBean claim(boolean normal) {
        // The observer stores "null" for a null bean, so that result[0] != null can tell an answer
        // of null apart from no answer yet.
        Object[] result = {null};
        // A fresh view model per claim means each observer sees only the result of its own claim.
        ClockInViewModel claimer = new ClockInViewModel();
        (normal ? claimer.getFirstRewardLiveData() : claimer.getSecondRewardLiveData())
                .observeForever(bean -> result[0] = bean == null ? "null" : bean);
        if (normal) {
            claimer.claimFirstReward();
        } else {
            claimer.claimSecondReward();
        }
        await(() -> result[0] != null);
        return result[0] instanceof ClockInRewardBean ? (ClockInRewardBean) result[0] : null;
    }

    @Test
    public void theFirstClockInOfTheDayIsOfferedAtOnceAndItsDaysDrawn() {
        ClockInStatusBean status = queryStatus();
        assertEquals(ClockInEndpoints.MAX_PER_DAY, status.getRemain_clock_in_count());
        assertEquals(7, status.getClock_in_day_list().size());

        ClockInDayItemView day = new ClockInDayItemView(HSApplication.getContext());
        // Day index 2 is shown as "3", so labels count from one, and the bound day draws its text
        // in white.
        day.bindDayItem(new ClockInStatusBean.ClockInDayListBean(2, true, ""), 2);
        TextView dayText = day.findViewById(R.id.tv_day);
        assertEquals("3", dayText.getText().toString());
        assertEquals(Color.WHITE, dayText.getCurrentTextColor());
    }

    @Test
    public void laterClockInsWaitForTheirIntervalAndNoneShowsWhenAllAreUsed() {
        // Intervals of 60 and 120 minutes: after the first clock-in, the next one waits 60
        // minutes.
        HSConfig.overrides.put("Application/Modules/DailySign/IntervalMin", Arrays.asList(60, 120));
        ClockInRewardBean reward = claim(true);
        assertEquals(user.coins, reward.getCurrent_value());
        // the first clock-in was just now: the next one waits 60 minutes
        assertNull(queryStatus());
        // Moving the saved clock-in time back 61 minutes passes the 60-minute wait, so the status
        // shows again with one clock-in used.
        SharedPrefs.getInstance(HSApplication.getContext(), "coffee_file_clock_in")
                .putLong("SP_KEY_CLOCK_IN_TIME", System.currentTimeMillis() - 61 * 60 * 1000L);
        assertEquals(ClockInEndpoints.MAX_PER_DAY - 1, queryStatus().getRemain_clock_in_count());

        claim(true);
        claim(true);
        // Clearing the saved time removes the wait, so after three claims the null status comes
        // from the used-up count, not from an interval.
        SharedPrefs.getInstance(HSApplication.getContext(), "coffee_file_clock_in").putLong("SP_KEY_CLOCK_IN_TIME", 0L);
        assertNull(queryStatus());
        // the server refuses a fourth: the claim reports null
        assertNull(claim(true));
    }

    @Test
    public void theSuperClockInShowsBalanceAndRewardInCoinsAndYuan() {
        user.coins = 12000;
        ClockInRewardBean reward = claim(false);
        // The super reward is the common reward multiplied by the super factor.
        int expected = ClockInEndpoints.COMMON_REWARD * ClockInEndpoints.SUPER_FACTOR;
        assertEquals(expected, reward.getReward_value());

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SuperClockInResultDialog.Companion.show(activity.getSupportFragmentManager(), reward);
        AppServerRule.await(() -> activity.getSupportFragmentManager().findFragmentByTag("SuperClockInResultDialog") != null);
        android.view.View view = activity.getSupportFragmentManager().findFragmentByTag("SuperClockInResultDialog").getView();
        // The coin field shows the balance after the reward, 12000 plus the expected reward, with
        // the yuan amounts drawn next to it.
        assertEquals(String.valueOf(12000 + expected), ((TextView) view.findViewById(R.id.tv_coin_value)).getText().toString());
        assertEquals("≈1.23元", ((TextView) view.findViewById(R.id.tv_yuan)).getText().toString());
        assertEquals("0.03元", ((TextView) view.findViewById(R.id.tv_cash_value)).getText().toString());
    }
}
