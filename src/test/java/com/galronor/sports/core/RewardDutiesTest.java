/*
 * Drives the reward duties against the stub server as a device-signed-in user. A fresh
 * SportsViewModel is installed as the shared instance so the duties publish their offers to it.
 * Each claim opens the page named by MultiRewardManager.RESULT_PAGE, which resultPage awaits and
 * checks, and the stub user's coin balance confirms that the server paid.
 */
package com.galronor.sports.core;

import static com.galronor.sports.core.AppServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bridazo.test.module.bytepower.gold.task.data.TaskData;
import com.bridazo.test.module.bytepower.walkhome.bean.HomeStepBean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import stubserver.RewardTaskEndpoints;
import stubserver.UserEndpoints;

/** The reward duties and the result-page claims: gold (news-reading) task, step exchange, idle banner, check-in double. */
@RunWith(RobolectricTestRunner.class)
public class RewardDutiesTest {
    @Rule
    public final AppServerRule app = new AppServerRule();

    private final SportsViewModel viewModel = new SportsViewModel();
    private final ShadowApplication shadowApp = shadowOf(RuntimeEnvironment.getApplication());
    private UserEndpoints.User user;

    @Before
    public void setUp() {
        SportsViewModel.Companion.setInstance(viewModel);
        AppServerRule.signInWithDevice();
        user = app.server.users.byToken.get(UserInfoManager.getToken());
    }

    /** The result page the claim opened. */
    private Intent resultPage() {
        // The page starts only after the server answers, so the first started activity is awaited
        // before it is taken off the queue.
        await(() -> shadowApp.peekNextStartedActivity() != null);
        Intent intent = shadowApp.getNextStartedActivity();
        assertEquals(MultiRewardManager.RESULT_PAGE, intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void readingNewsRunsTheGoldTaskUntilItsRewardIsClaimed() {
        TaskData data = new TaskData();
        data.type = 31;
        data.rewardType = 31;
        data.rewardCount = 1;
        data.target = 2;
        // A start time of 100 becomes 100000 in the duty state, so the value is scaled from
        // seconds to milliseconds.
        data.startTime = 100;
        GoldTaskDuty.Companion.applyTaskData(data);
        DutyState state = GoldTaskDuty.Companion.getDutyLiveData().getValue();
        assertSame(ProgressDuty.INSTANCE, GoldTaskDuty.getCurrentDuty());
        assertEquals(DutyStatus.IDLE, state.getStatus());
        assertEquals(100000L, state.getStartTime());

        // each finished reading ring runs the current duty
        GoldTaskDuty.getCurrentDuty().run();
        // With a target of 2, the first run leaves the duty idle, the second makes it active, and
        // the third claims the reward and sends it to SLEEP.
        assertEquals(DutyStatus.IDLE, state.getStatus());
        GoldTaskDuty.getCurrentDuty().run();
        assertEquals(DutyStatus.ACTIVE, state.getStatus());
        GoldTaskDuty.getCurrentDuty().run();
        Intent page = resultPage();
        assertEquals(RewardTaskEndpoints.TASK_COINS.get(31).intValue(), page.getIntExtra("EXTRA_KEY_REWARD_COIN_COUNT", 0));
        assertEquals(DutyStatus.SLEEP, GoldTaskDuty.Companion.getDutyLiveData().getValue().getStatus());
        assertEquals(200, user.coins);

        // Reapplying the task data with status 2 switches the current duty to FinishedDuty.
        data.status = 2;
        GoldTaskDuty.Companion.applyTaskData(data);
        assertSame(FinishedDuty.INSTANCE, GoldTaskDuty.getCurrentDuty());
    }

    @Test
    public void todaysStepsAreExchangedForCoinsOnceThroughTheBubble() {
        ExchangeStepDuty.onWalkFragmentDestroy();
        // 3000 steps are recorded, and a valid exchange bean worth 300 coins puts a RewardHandler
        // with that count in the footer LiveData.
        ExchangeStepDuty.updateExchangeStepCount(3000);
        HomeStepBean.DataBean.WalkStepExchangeBean bean = new HomeStepBean.DataBean.WalkStepExchangeBean();
        bean.valid = true;
        bean.reward_value = 300;
        ExchangeStepDuty.onExchangeBeanUpdated(bean);
        RewardHandler offer = viewModel.getFooterLive().getValue();
        assertEquals(300, offer.getRewardCount());

        offer.onReward();
        Intent page = resultPage();
        assertEquals(300, page.getIntExtra("EXTRA_KEY_REWARD_COIN_COUNT", 0));
        assertEquals(300, user.coins);
        assertNull(viewModel.getFooterLive().getValue());
        // After the claim all 3000 steps are spent, so a later count of 3500 leaves 500 to
        // exchange.
        assertEquals(0, ExchangeStepDuty.getRemainingExchangeStepCount());
        ExchangeStepDuty.updateExchangeStepCount(3500);
        assertEquals(500, ExchangeStepDuty.getRemainingExchangeStepCount());

        bean.valid = false;
        ExchangeStepDuty.onExchangeBeanUpdated(bean);
        assertNull(viewModel.getFooterLive().getValue());
    }

    @Test
    public void theIdleBannerRewardPaysOnceADay() {
        IdleTaskDuty.INSTANCE.start();
        RewardHandler banner = viewModel.getBannerLive().getValue();
        banner.onReward();
        assertEquals(50, resultPage().getIntExtra("EXTRA_KEY_REWARD_COIN_COUNT", 0));
        assertEquals(50, user.coins);

        // The second claim still reaches the server, so the test waits for the request count to
        // grow, then drains the main looper to make sure no page follows and no coins are added.
        int requests = app.server.requests.size();
        banner.onReward();
        await(() -> app.server.requests.size() > requests);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowApp.peekNextStartedActivity());
        assertEquals(50, user.coins);
    }

    @Test
    public void theCheckInRewardIsDoubledAfterAVideoAndTheResultPageReopens() {
        // The session tracker is created before the activity, and its currentActivity must later
        // return that same activity.
        AppSessionTracker.getInstance();
        Activity front = Robolectric.buildActivity(Activity.class).setup().get();
        // The stub grants 100 coins and returns the event id that the doubled claim refers to.
        String eventId = app.server.rewards.grant(user, 100);
        int videos = CoinRecord.getVideoCount();

        // prepare arms a pending action for action id 16 from the SigninPacket entrance. Running
        // it doubles the 100 coins to a balance of 200, counts one more video, reopens the page
        // marked as a multiple reward and clears the action.
        MultiRewardManager.INSTANCE.prepare(eventId, 16, "SigninPacket");
        MultiRewardManager.INSTANCE.getPendingAction().run();
        Intent page = resultPage();
        assertEquals(16, page.getIntExtra("EXTRA_KEY_ACTION_ID", 0));
        assertEquals(100, page.getIntExtra("EXTRA_KEY_REWARD_COIN_COUNT", 0));
        assertEquals(true, page.getBooleanExtra("EXTRA_KEY_ENTRANCE_IS_MULTIPLE_REWARD", false));
        assertEquals("SigninPacket", page.getStringExtra("EXTRA_KEY_ENTRANCE"));
        assertEquals(200, user.coins);
        assertEquals(videos + 1, CoinRecord.getVideoCount());
        assertNull(MultiRewardManager.INSTANCE.getPendingAction());
        assertSame(front, AppSessionTracker.getInstance().currentActivity());
    }
}
