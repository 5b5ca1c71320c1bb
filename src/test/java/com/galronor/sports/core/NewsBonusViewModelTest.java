/*
 * Runs NewsBonusViewModel against the stub app server from AppServerRule, which answers
 * asynchronously, so every check first awaits the LiveData it reads. queryBonusTimes fills the
 * state and times LiveData. claimBonus posts a Pair whose first value says whether the claim
 * succeeded and whose second carries the reward data.
 */
package com.galronor.sports.core;

import static com.galronor.sports.core.AppServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.bridazo.test.module.dailynews.bean.NewsBonusRewardBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kotlin.Pair;

/** The news bonus as the server rules it: the day's claims alternate cash and coins; off, used up or unreachable it is unavailable. */
@RunWith(RobolectricTestRunner.class)
public class NewsBonusViewModelTest {
    @Rule
    public final AppServerRule app = new AppServerRule();

    private final NewsBonusViewModel viewModel = new NewsBonusViewModel();

    private Pair<Boolean, NewsBonusRewardBean.DataBean> claim() {
        // The result is reset to null first, so that await waits for this claim's answer rather
        // than the one left by the previous call.
        viewModel.getResultLiveData().setValue(null);
        viewModel.claimBonus();
        await(() -> viewModel.getResultLiveData().getValue() != null);
        return viewModel.getResultLiveData().getValue();
    }

    @Test
    public void claimsAlternateCashAndCoinsOnTheBalancesUntilTheDaysAreUsedUp() {
        AppServerRule.signInWithDevice();
        viewModel.queryBonusTimes();
        await(() -> viewModel.getStateLiveData().getValue() != null);
        assertEquals(Integer.valueOf(5), viewModel.getTimesLiveData().getValue());

        // Each row is rewardType, rewardValue and the running total of that type. Type 3 pays 0.3
        // and type 1 pays 100, so across the five alternating claims the totals climb 0.3, 0.6,
        // 0.9 and 100, 200.
        float[][] expected = {{3, 0.3f, 0.3f}, {1, 100, 100}, {3, 0.3f, 0.6f}, {1, 100, 200}, {3, 0.3f, 0.9f}};
        for (float[] reward : expected) {
            NewsBonusRewardBean.DataBean data = claim().getSecond();
            assertEquals((int) reward[0], data.rewardType);
            assertEquals(reward[1], data.rewardValue.floatValue(), 0.001f);
            assertEquals(reward[2], data.totalValue.floatValue(), 0.001f);
        }
        // A sixth claim, past the five daily times, fails, and a fresh query then reports zero
        // times left.
        assertFalse(claim().getFirst());
        viewModel.queryBonusTimes();
        await(() -> Integer.valueOf(0).equals(viewModel.getTimesLiveData().getValue()));
    }

    @Test
    public void aBonusSwitchedOffOrAServerOutOfReachGivesNoTimesAndNoClaim() {
        AppServerRule.signInWithDevice();
        app.server.news.newsBonusEnabled = false;
        viewModel.queryBonusTimes();
        await(() -> Boolean.FALSE.equals(viewModel.getStateLiveData().getValue()));
        assertEquals(Integer.valueOf(0), viewModel.getTimesLiveData().getValue());
        assertFalse(claim().getFirst());

        app.server.stop();
        // The state is cleared so that await waits for this query's answer with the server
        // stopped, not the earlier false.
        viewModel.getStateLiveData().setValue(null);
        viewModel.queryBonusTimes();
        await(() -> Boolean.FALSE.equals(viewModel.getStateLiveData().getValue()));
        assertFalse(claim().getFirst());
    }
}
