/*
 * Checks PrizeWheelViewModel against the stub server. For a signed-in user, a query copies the
 * coins, the day's free spins, the daily maximum, the used count and the box list into its
 * LiveData and getters. With no one signed in, both the query and the spin come back as code -2,
 * and no spin count is set.
 */
package com.galronor.sports.core;

import static com.galronor.sports.core.AppServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bridazo.test.module.prizewheel.network.bean.WheelQueryResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.GameEndpoints;
import stubserver.UserEndpoints;

@RunWith(RobolectricTestRunner.class)
public class PrizeWheelViewModelTest {
    @Rule
    public final AppServerRule app = new AppServerRule();

    @Test
    public void theQueryGivesTheDaysSpinsCoinsAndBoxes() {
        AppServerRule.signInWithDevice();
        // The stub server's user record is edited directly, so the query must echo exactly 800
        // coins and 3 used spins.
        UserEndpoints.User user = app.server.users.byToken.get(UserInfoManager.getToken());
        user.coins = 800;
        app.server.games.wheelOf(user).used = 3;
        PrizeWheelViewModel viewModel = new PrizeWheelViewModel();
        viewModel.queryWheel();
        // queryWheel returns before the server answers, so the result is still null here. The wait
        // is on the box list, and the other values are checked once it has arrived.
        assertNull(viewModel.getQueryResult().getValue());
        await(() -> viewModel.getBoxInfoLiveData().getValue() != null);
        assertEquals(0, viewModel.getQueryResult().getValue().getCode());
        assertEquals(Integer.valueOf(GameEndpoints.FREE_SPINS), viewModel.getTimesLiveData().getValue());
        assertEquals(Integer.valueOf(800), viewModel.getCoinLiveData().getValue());
        assertEquals(GameEndpoints.DAILY_MAX, viewModel.getDailyMaxTimes());
        assertEquals(3, viewModel.getDailyUsedTimes());
        assertEquals(GameEndpoints.BOX_TARGETS.length, viewModel.getBoxInfoLiveData().getValue().getData().size());
    }

    @Test
    public void aFailedQueryOrSpinComesBackAsCodeMinusTwo() {
        PrizeWheelViewModel viewModel = new PrizeWheelViewModel();
        viewModel.queryWheel();
        viewModel.fetchWheelReward();
        await(() -> viewModel.getQueryResult().getValue() != null && viewModel.getRewardLiveData().getValue() != null);
        WheelQueryResult query = viewModel.getQueryResult().getValue();
        assertEquals(-2, query.getCode());
        assertEquals(-2, viewModel.getRewardLiveData().getValue().getCode());
        assertNull(viewModel.getTimesLiveData().getValue());
    }
}
