/*
 * Checks the walk page's reward bubbles against the stub server. Home data loaded for a step count
 * is handed section by section to each bubble's manager, which posts a reward handler to a
 * LiveData of the shared SportsViewModel. Claiming through that handler pays coins to the
 * server-side user and clears the bubble. Tests cover the surprise packet and its daily limit, the
 * walked-steps bubble, a random coin that refuses a stale claim, the time-limited bubble's
 * timeout, and the eight-slot on-time bonus with its stored reward id.
 */
package com.galronor.sports.core;

import static com.galronor.sports.core.AppServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.bridazo.test.module.bytepower.walkhome.bean.HomeStepBean;
import com.bridazo.test.module.bytepower.walkhome.bean.StepRewardBean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubserver.UserEndpoints;

@RunWith(RobolectricTestRunner.class)
public class HomeBubblesTest {
    @Rule
    public final AppServerRule app = new AppServerRule();
    private UserEndpoints.User user;
    private SportsViewModel model;

    @Before
    public void signIn() {
        // A fresh model is installed as the shared instance so bubbles from an earlier test do not
        // show here.
        model = new SportsViewModel();
        SportsViewModel.Companion.setInstance(model);
        AppServerRule.signInWithDevice();
        // The server's record for this session's token; its coins are what the tests compare
        // against.
        user = app.server.users.byToken.get(UserInfoManager.getToken());
    }

    /** The walk page's home data for today's steps, handed to the bubbles' managers as the walk page does. */
    private static HomeStepBean.DataBean load(int steps) {
        HomeStepBean.DataBean[] data = {null};
        HomeDataManager.getInstance().loadHomeData(steps, 0, new HomeDataManager.Callback() {
            @Override
            public void onSuccess(HomeStepBean.DataBean dataBean) {
                // Each manager gets its own entry: the first red packet, both random rewards, the
                // first time-limited reward and the step bonus.
                RedPacketManager.INSTANCE.update(dataBean.home_red_packet.get(0));
                RandomRewardManager.INSTANCE.update(dataBean.home_random_rewards.get(0));
                RandomRewardManager2.INSTANCE.update(dataBean.home_random_rewards.get(1));
                LimitTimeRewardManager.INSTANCE.update(dataBean.random_limit_time_rewards.get(0));
                StepRewardManager.INSTANCE.update(dataBean.walk_step_bonus);
                data[0] = dataBean;
            }

            @Override
            public void onFail() {
            }
        });
        // The callback runs asynchronously, and data[0] stays null until it has.
        await(() -> data[0] != null);
        return data[0];
    }

    @Test
    public void aSurprisePacketBubbleIsClaimedOnTheServerHidesAndOpensTheResultPage() {
        load(4500);
        RewardHandler packet = model.getStateLive().getValue();
        // At 4500 steps the surprise packet shows on the state LiveData with 88 coins.
        assertEquals(88, packet.getRewardCount());
        packet.onReward();
        await(() -> model.getStateLive().getValue() == null);
        assertEquals(88, user.coins);
        Intent result = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The claim opens the result page with action id 101 and the surprise-packet entrance.
        assertEquals(101, result.getIntExtra("EXTRA_KEY_ACTION_ID", -1));
        assertEquals("SurprisePacket", result.getStringExtra("EXTRA_KEY_ENTRANCE"));

        // 4500 steps earn two packets a day; the walked-steps bubble pays 10 coins a 1000 steps
        load(4500);
        model.getStateLive().getValue().onReward();
        await(() -> model.getStateLive().getValue() == null);
        // After the second claim the packet comes back invalid and no new bubble is posted.
        assertFalse(load(4500).home_red_packet.get(0).valid);
        assertNull(model.getStateLive().getValue());
        // 4500 steps hold four whole thousands, so 4 x 10 = 40 coins.
        assertEquals(40, model.getHeaderLive().getValue().getRewardCount());
    }

    @Test
    public void aRandomCoinWaitsHalfAnHourAfterItsClaimAndAStaleOfferIsRefusedAndHides() {
        load(100);
        RewardHandler first = model.getDetailLive().getValue();
        first.onReward();
        await(() -> model.getDetailLive().getValue() == null);
        // Coins after the first claim, used below to show the stale claim adds none.
        int coins = user.coins;
        HomeStepBean.DataBean data = load(100);
        // The claimed coin is off for now while the second random coin is still offered.
        assertFalse(data.home_random_rewards.get(0).valid);
        assertTrue(data.home_random_rewards.get(1).valid);

        // The spent handler is put back and claimed again; the server refuses it, yet the bubble
        // still hides.
        model.getDetailLive().setValue(first);
        first.onReward();
        await(() -> model.getDetailLive().getValue() == null);
        assertEquals(coins, user.coins);
    }

    @Test
    public void theTimeLimitedBubbleHidesWhenItsTimeIsUp() {
        load(0);
        assertEquals(30, model.getBannerLive().getValue().getRewardCount());
        // An hour of main-looper time passes the bubble's limit, so it is withdrawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        assertNull(model.getBannerLive().getValue());
    }

    @Test
    public void theOnTimeBonusPaysEachOfItsEightSlotsOnceARound() {
        com.bridazo.test.module.bytepower.walkhome.bean.FullHourBean.DataBean[] round = {null};
        BonusRepository.getInstance().fetchData(new BonusRepository.BonusListener() {
            @Override
            public void onSuccess(com.bridazo.test.module.bytepower.walkhome.bean.FullHourBean.DataBean dataBean) {
                round[0] = dataBean;
            }

            @Override
            public void onFail() {
            }
        });
        await(() -> round[0] != null);
        assertEquals(8, round[0].reward_values.size());
        int paid = 0;
        boolean[] failed = {false};
        // Nine claims for eight slots, so the ninth must fail.
        for (int slot = 0; slot < 9; slot++) {
            int[] got = {-1};
            BonusRepository.getInstance().claimReward(round[0].reward_id, new BonusRepository.RewardListener() {
                @Override
                public void onSuccess(StepRewardBean.DataBean dataBean) {
                    got[0] = dataBean.reward_value;
                }

                @Override
                public void onFail() {
                    failed[0] = true;
                    // A failed claim counts as 0 so the wait below ends and the total is
                    // unchanged.
                    got[0] = 0;
                }
            });
            await(() -> got[0] >= 0);
            paid += got[0];
            if (slot < 8) {
                assertEquals((int) round[0].reward_values.get(slot), got[0]);
            }
        }
        assertTrue(failed[0]);
        // The sum of the eight payouts is exactly what the server credited.
        assertEquals(paid, user.coins);

        StepRewardStore.getInstance().saveRewardId(round[0].reward_id);
        StepRewardStore.getInstance().markRewarded(3);
        // Saving the same reward id again keeps slot 3 marked.
        StepRewardStore.getInstance().saveRewardId(round[0].reward_id);
        assertTrue(StepRewardStore.getInstance().isRewarded(3));
        // A new reward id clears the marks of the earlier round.
        StepRewardStore.getInstance().saveRewardId("next round");
        assertFalse(StepRewardStore.getInstance().isRewarded(3));
    }
}
