/*
 * Checks the bonus duty of the gold task against a server run by AppServerRule. Starting the duty
 * posts an ACTIVE state whose target is one past the gold task's target and whose reward is 1000
 * coins. Running that state claims the reward once, posts the new balance and the reward count to
 * the view model, and reloads the task list. setUp installs the view model as the shared instance
 * and signs in with a device, so the user found by token is the one the server pays.
 */
package com.galronor.sports.core;

import static com.galronor.sports.core.AppServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bridazo.test.module.bytepower.gold.task.data.TaskData;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.UserEndpoints;

/** The bonus duty of the gold task: offered on start, claimed on the server by run, then the task list reloads. */
@RunWith(RobolectricTestRunner.class)
public class BonusTaskDutyTest {
    @Rule
    public final AppServerRule app = new AppServerRule();

    private final SportsViewModel viewModel = new SportsViewModel();
    private UserEndpoints.User user;

    @Before
    public void setUp() {
        SportsViewModel.Companion.setInstance(viewModel);
        AppServerRule.signInWithDevice();
        user = app.server.users.byToken.get(UserInfoManager.getToken());
    }

    /**
     * Counts the server requests sent to one path, which lets the test tell a new claim or reload
     * from earlier ones.
     */
    private long requests(String path) {
        return app.server.requests.stream().filter(r -> r.path.equals(path)).count();
    }

    @Test
    public void theBonusIsOfferedThenClaimedOnceAndTheTaskListReloads() {
        TaskData task = new TaskData();
        task.type = 31;
        task.rewardType = 31;
        GoldTaskDuty.setTaskData(task);
        // The gold task's target is read before start, so the bonus state can be compared with it
        // plus one.
        int target = GoldTaskDuty.getDutyState().getTarget();
        BonusTaskDuty.INSTANCE.start();
        DutyState state = GoldTaskDuty.dutyLiveData().getValue();
        assertEquals(DutyStatus.ACTIVE, state.getStatus());
        assertSame(BonusTaskDuty.INSTANCE, state.getDuty());
        assertEquals(target + 1, state.getTarget());
        assertEquals(1000, BonusTaskDuty.INSTANCE.getCurrentReward().getRewardCount());

        // The reload count is taken before run, so the later await only passes on a new /task/list
        // request.
        long reloads = requests("/task/list");
        state.run();
        // Running clears the current reward at once, before the server answers, which is what
        // keeps a second run from claiming again.
        assertNull(BonusTaskDuty.INSTANCE.getCurrentReward());
        await(() -> viewModel.getIdsArrayLive().getValue() != null);
        RewardResult result = LiveDataHub.INSTANCE.getRewardResultLive().getValue();
        // The posted array holds the user's balance in slot 0 and the rewarded count in slot 1.
        assertEquals(user.coins, (int) viewModel.getIdsArrayLive().getValue()[0]);
        assertEquals(result.count, (int) viewModel.getIdsArrayLive().getValue()[1]);
        await(() -> requests("/task/list") > reloads);

        // claimed: running the duty again asks nothing more
        long claims = requests("/task/reward");
        state.run();
        // Idling the main looper runs any queued work before the claim count is compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(claims, requests("/task/reward"));
    }
}
