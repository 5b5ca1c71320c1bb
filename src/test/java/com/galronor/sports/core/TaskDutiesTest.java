/*
 * Loads the day's tasks from the server through TaskRepository, hands each to the duty for its
 * type, and checks the rows SportsViewModel exposes: the reminder row, the new-user red-packet
 * row, and the server's rules on claiming rewards. Running a row moves it from IDLE on to ACTIVE
 * or SLEEP. Paid rewards show in the server's user coins and in the reward page's intent extra.
 * setUp installs a new SportsViewModel before signing in so rows from earlier tests are not seen.
 */
package com.galronor.sports.core;

import static com.galronor.sports.core.AppServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.bridazo.test.R;
import com.bridazo.test.main.RewardRedPacketActivity;
import com.bridazo.test.module.bytepower.gold.task.data.TaskData;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.UserEndpoints;

@RunWith(RobolectricTestRunner.class)
public class TaskDutiesTest {
    @Rule
    public final AppServerRule app = new AppServerRule();
    private UserEndpoints.User user;

    @Before
    public void signIn() {
        // The Companion holds one shared view model, so each test starts with a new one.
        SportsViewModel.Companion.setInstance(new SportsViewModel());
        AppServerRule.signInWithDevice();
        user = app.server.users.byToken.get(UserInfoManager.getToken());
    }

    /** The day's tasks, as the task list loads them, handed to their duties. */
    private static List<TaskData> loadTasks() {
        // Holds the list on success or the Integer error code on failure; the cast below assumes
        // the list arrived.
        Object[] loaded = {null};
        TaskRepository.getInstance().fetchTasks(new TaskRepository.TasksCallback() {
            @Override
            public void onTasksLoaded(List<? extends TaskData> list) {
                for (TaskData bean : list) {
                    // of gives null for task types without a duty, and those tasks are skipped.
                    TaskTypeDuty duty = TaskTypeDuty.of(bean.type);
                    if (duty != null) {
                        duty.handle(bean);
                    }
                }
                loaded[0] = list;
            }

            @Override
            public void onFail(int code) {
                loaded[0] = code;
            }
        });
        await(() -> loaded[0] != null);
        @SuppressWarnings("unchecked") List<TaskData> list = (List<TaskData>) loaded[0];
        return list;
    }

    @Test
    public void theReminderRowTurnsTheReminderOnThenItsRewardIsClaimedOnce() {
        // The day's list has 13 tasks.
        assertEquals(13, loadTasks().size());
        TaskDuty row = SportsViewModel.Companion.getInstance().getMessageLive().getValue();
        assertEquals(TaskState.IDLE, row.getStatus());

        // The first run turns the reminder on and the row becomes ACTIVE.
        row.run();
        await(() -> SportsViewModel.Companion.getInstance().getMessageLive().getValue().getStatus() == TaskState.ACTIVE);
        assertEquals(true, CheckInReminderManager.getInstance().isReminderEnabled());

        int before = user.coins;
        // The second run claims 200 coins, puts the row to SLEEP and opens a page carrying the
        // reward amount.
        SportsViewModel.Companion.getInstance().getMessageLive().getValue().run();
        await(() -> SportsViewModel.Companion.getInstance().getMessageLive().getValue().getStatus() == TaskState.SLEEP);
        assertEquals(before + 200, user.coins);
        Intent result = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(200, result.getIntExtra("EXTRA_KEY_REWARD_COIN_COUNT", 0));
        for (TaskData task : loadTasks()) {
            // Reloaded, task type 50 now has status 2.
            if (task.type == 50) {
                assertEquals(2, task.status);
            }
        }
    }

    @Test
    public void theNewUserRowOpensItsRedPacketWhoseLoginClaimsTheReward() {
        boolean[] checkedIn = {false};
        // Checks in before loading tasks, so the list reflects a checked-in user.
        CheckInApi.getInstance().checkIn(new CheckInApi.ResultCallback() {
            @Override
            public void onSuccess(CheckInResult data) {
                checkedIn[0] = true;
            }

            @Override
            public void onFail(int errorCode) {
            }
        });
        await(() -> checkedIn[0]);
        loadTasks();
        // Running the share row opens the red packet page with the coin type.
        SportsViewModel.Companion.getInstance().getShareLive().getValue().run();
        Intent packet = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("coin", packet.getStringExtra("EXTRA_KEY_TYPE"));
        RewardRedPacketActivity page = Robolectric.buildActivity(RewardRedPacketActivity.class, packet).setup().get();
        assertEquals("2500", ((TextView) page.findViewById(R.id.rewardCashLabelView)).getText().toString());

        int before = user.coins;
        // Opening the packet and then logging in claims the 2500 coins, puts the row to SLEEP and
        // opens the reward page.
        page.findViewById(R.id.openButton).performClick();
        page.findViewById(R.id.loginButton).performClick();
        await(() -> SportsViewModel.Companion.getInstance().getShareLive().getValue().getStatus() == TaskState.SLEEP);
        assertEquals(before + 2500, user.coins);
        assertEquals(2500, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getIntExtra("EXTRA_KEY_REWARD_COIN_COUNT", 0));
    }

    @Test
    public void aTaskPaysOnlyWhenDoneAndAOnceOnlyTaskOnlyOnce() {
        int[] code = {0};
        RewardApi.RewardCallback callback = new RewardApi.RewardCallback() {
            @Override
            public void onSuccess(RewardResult data) {
                code[0] = 1;
            }

            @Override
            public void onFail(int errCode) {
                code[0] = errCode;
            }
        };
        // Task 52 has not been done, so its reward is refused with ERR_NOT_DONE.
        RewardApi.getInstance().requestReward(callback, 52);
        await(() -> code[0] != 0);
        assertEquals(stubserver.MainScreenEndpoints.ERR_NOT_DONE, code[0]);

        // Turning the reminder on and reporting task data tells the server task 50 is done.
        CheckInReminderManager.getInstance().enableReminder();
        boolean[] reported = {false};
        TaskDataReporter.report(() -> {
            reported[0] = true;
            return kotlin.Unit.INSTANCE;
        });
        await(() -> reported[0]);
        code[0] = 0;
        // The first claim of task 50 succeeds; the repeat is refused with ERR_CLAIMED.
        RewardApi.getInstance().requestReward(callback, 50);
        await(() -> code[0] != 0);
        assertEquals(1, code[0]);
        code[0] = 0;
        RewardApi.getInstance().requestReward(callback, 50);
        await(() -> code[0] != 0);
        assertEquals(stubserver.MainScreenEndpoints.ERR_CLAIMED, code[0]);
    }
}
