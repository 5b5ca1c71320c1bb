/*
 * Calls the clock-in API through the real client against the stub ClockInEndpoints, checking the
 * day's remaining count, the reward sizes and the running balance as claims are made until none is
 * left.
 */
package com.galronor.sports.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bridazo.test.module.bytepower.clockin.ClockInRewardBean;
import com.bridazo.test.module.bytepower.clockin.ClockInRewardParams;
import com.bridazo.test.module.bytepower.clockin.ClockInStatusBean;
import com.galronor.sports.core.ApiClient;
import com.galronor.sports.core.AppServerRule;
import com.galronor.sports.core.HttpResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import stubserver.ClockInEndpoints;

@RunWith(RobolectricTestRunner.class)
public class BytePowerApiTest {
    @Rule
    public final AppServerRule app = new AppServerRule();

    @Test
    public void clockInPaysIntoTheUsersCoinsUntilNoneIsLeft() throws IOException {
        AppServerRule.signInWithDevice();
        BytePowerApi api = ApiClient.INSTANCE.create(BytePowerApi.class);
        ClockInStatusBean status = api.queryStatus().execute().body().getData();
        // A fresh user starts with MAX_PER_DAY claims and one entry per day of the round.
        assertEquals(ClockInEndpoints.MAX_PER_DAY, status.getRemain_clock_in_count());
        assertEquals(ClockInEndpoints.ROUND_DAYS, status.getClock_in_day_list().size());

        ClockInRewardBean first = api.claimReward(new ClockInRewardParams(1)).execute().body().getData();
        ClockInRewardBean second = api.claimReward(new ClockInRewardParams(2)).execute().body().getData();
        assertEquals(ClockInEndpoints.COMMON_REWARD, first.getReward_value());
        // The claim with parameter 2 pays COMMON_REWARD times SUPER_FACTOR, and current_value
        // equals both rewards added, so the user started from zero.
        assertEquals(ClockInEndpoints.COMMON_REWARD * ClockInEndpoints.SUPER_FACTOR, second.getReward_value());
        assertEquals(first.getReward_value() + second.getReward_value(), second.getCurrent_value());
        status = api.queryStatus().execute().body().getData();
        assertEquals(ClockInEndpoints.MAX_PER_DAY - 2, status.getRemain_clock_in_count());
        assertEquals(true, status.getClock_in_day_list().get(0).is_clock_in());

        // Two claims leave MAX_PER_DAY - 2; one more runs unchecked and the next must fail with
        // ERR_NONE_LEFT and no data, so this sequence holds only when MAX_PER_DAY is 3.
        api.claimReward(new ClockInRewardParams(1)).execute();
        HttpResponse<ClockInRewardBean> none = api.claimReward(new ClockInRewardParams(1)).execute().body();
        assertEquals(ClockInEndpoints.ERR_NONE_LEFT, none.getCode());
        assertNull(none.getData());
    }
}
