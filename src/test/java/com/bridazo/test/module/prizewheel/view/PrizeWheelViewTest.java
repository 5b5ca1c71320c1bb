/*
 * Drives the spin view through PrizeWheelViewModel against the server rule. openWheel signs a
 * device user in and keeps that user's wheel state, so tests can seed times or used before
 * loading. It then attaches the wheel and registers the observers the wheel page would: new times
 * update the wheel and set the count state, a successful query marks the wheel loaded, and each
 * finished spin is recorded and raises the daily used count. Tests call load, click, and wait with
 * until, which also advances the main looper clock so spin animations can finish.
 */
package com.bridazo.test.module.prizewheel.view;

import static com.galronor.sports.core.AppServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProviders;

import com.bridazo.test.HSAppCompatActivity;
import com.galronor.sports.core.AppServerRule;
import com.galronor.sports.core.PrizeWheelViewModel;
import com.galronor.sports.core.UserInfoManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.GameEndpoints;
import stubserver.UserEndpoints;

/** The spin view in an activity whose page does what the wheel page does with it. */
@RunWith(RobolectricTestRunner.class)
public class PrizeWheelViewTest {
    @Rule
    public final AppServerRule app = new AppServerRule();

    private UserEndpoints.User user;
    private GameEndpoints.Wheel wheelState;
    private PrizeWheelViewModel viewModel;
    private PrizeWheelView wheel;
    private final List<Boolean> spinsDone = new ArrayList<>();

    @Before
    public void openWheel() {
        AppServerRule.signInWithDevice();
        user = app.server.users.byToken.get(UserInfoManager.getToken());
        wheelState = app.server.games.wheelOf(user);
        HSAppCompatActivity activity = Robolectric.buildActivity(HSAppCompatActivity.class).setup().get();
        wheel = new PrizeWheelView(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(wheel, 600, 600);
        viewModel = ViewModelProviders.of(activity).get(PrizeWheelViewModel.class);
        // the wheel page's part: spins left, and whether one can spin
        viewModel.getTimesLiveData().observe(activity, times -> {
            wheel.updateTimes(times);
            // Count state is 2 once today's used count reaches the daily maximum, otherwise 1 when
            // no spins are left, otherwise 0; for example used 0 and times 0 give 1.
            viewModel.getCountLiveData().setValue(viewModel.getDailyUsedTimes() >= viewModel.getDailyMaxTimes() ? 2 : times == 0 ? 1 : 0);
        });
        viewModel.getQueryResult().observe(activity, result -> {
            // Only code 0 marks the wheel loaded; a failed query leaves it unloaded.
            if (result != null && result.getCode() == 0) wheel.onWheelLoaded();
        });
        viewModel.getLoadingLiveData().observe(activity, done -> {
            if (done) {
                spinsDone.add(true);
                // The daily used count is raised here rather than in the view model, so the
                // maximum check in the times observer sees each finished spin.
                viewModel.setDailyUsedTimes(viewModel.getDailyUsedTimes() + 1);
            }
        });
    }

    /**
     * Each poll advances the paused main looper by 100 ms before testing the condition, so delayed
     * posts and animations move forward while await waits.
     */
    private static void until(BooleanSupplier done) {
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return done.getAsBoolean();
        });
    }

    private void load() {
        viewModel.queryWheel();
        until(() -> viewModel.getQueryResult().getValue() != null);
    }

    @Test
    public void aSpinLandsOnItsPrizeAndCountsOnce() {
        load();
        wheel.performClick();
        // The second click arrives while the wheel is spinning and must be ignored; one finished
        // spin and FREE_SPINS - 1 times left show that only one spin counted.
        wheel.performClick();
        until(() -> spinsDone.size() == 1);
        int prize = viewModel.getRewardLiveData().getValue().getData().getReward_value();
        int type = viewModel.getRewardLiveData().getValue().getData().getReward_type();
        // Only reward type 1 pays coins; any other type leaves the balance at 0.
        assertEquals(type == 1 ? prize : 0, user.coins);
        assertEquals(GameEndpoints.FREE_SPINS - 1, wheelState.times);
        assertEquals(1, wheelState.used);
        assertEquals(Integer.valueOf(GameEndpoints.FREE_SPINS - 1), viewModel.getTimesLiveData().getValue());
    }

    @Test
    public void withNoSpinLeftAVideoAddsOne() {
        // Times is zeroed before loading, so the query reports no spins and the click takes the
        // video path.
        wheelState.times = 0;
        load();
        wheel.performClick();
        until(() -> Integer.valueOf(1).equals(viewModel.getTimesLiveData().getValue()));
        assertEquals(1, wheelState.times);
        // With one spin and used below the maximum, the count state falls back to 0.
        assertEquals(Integer.valueOf(0), viewModel.getCountLiveData().getValue());
    }

    @Test
    public void pastTheDailyMaximumTheWheelSaysSo() {
        // Used at DAILY_MAX makes the count state 2, so the click shows a toast instead of
        // spinning.
        wheelState.used = GameEndpoints.DAILY_MAX;
        load();
        wheel.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("今日抽奖次数已用完", ShadowToast.getTextOfLatestToast());
        // No reward request reached the server, so the click never started a spin.
        assertTrue(app.server.requests.stream().noneMatch(r -> r.path.equals("/prize_wheel/reward")));
    }
}
