/*
 * Drives TaskDetailViewModel against the stub server through fetch, detail and submit, polling its
 * LiveData with await since each call delivers its result asynchronously.
 */
package com.galronor.sports.cn;

import static com.galronor.sports.core.AppServerRule.await;
import static org.junit.Assert.assertEquals;

import com.galronor.sports.core.AppServerRule;
import com.galronor.sports.core.UserInfoManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.UserEndpoints;

@RunWith(RobolectricTestRunner.class)
public class TaskDetailViewModelTest {
    @Rule
    public final AppServerRule app = new AppServerRule();

    private final TaskDetailViewModel viewModel = new TaskDetailViewModel();

    @Test
    public void theCurrentTaskIsFetchedDetailedAndSubmittedForItsCoins() {
        AppServerRule.signInWithDevice();
        UserEndpoints.User user = app.server.users.byToken.get(UserInfoManager.getToken());
        // The chain runs in order: fetchTask gives the id that fetchTaskDetail needs, and
        // submitTask takes no argument.
        viewModel.fetchTask();
        await(() -> viewModel.getTaskLiveData().getValue() != null);
        TaskBean task = viewModel.getTaskLiveData().getValue();
        viewModel.fetchTaskDetail(task.getId());
        await(() -> viewModel.getTaskDetailLiveData().getValue() != null);
        assertEquals(task.getType(), viewModel.getTaskDetailLiveData().getValue().getType());

        viewModel.submitTask();
        await(() -> viewModel.getSubmitSuccessLiveData().getValue() != null);
        // The server balance must equal the detail's rewardCount, and a fresh read of the task
        // reports status 2.
        assertEquals(viewModel.getTaskDetailLiveData().getValue().getRewardCount(), user.coins);
        assertEquals(2, detailStatus(task.getId()));

        // the same hand-out cannot be submitted twice
        viewModel.submitTask();
        // The second submit must set the error LiveData instead of paying again.
        await(() -> viewModel.getErrorLiveData().getValue() != null);
    }

    private int detailStatus(int id) {
        // A separate view model reads the detail, so the test's own one keeps the detail it
        // already loaded.
        TaskDetailViewModel other = new TaskDetailViewModel();
        other.fetchTaskDetail(id);
        await(() -> other.getTaskDetailLiveData().getValue() != null);
        return other.getTaskDetailLiveData().getValue().getStatus();
    }

    @Test
    public void anyFailureIsReportedAsAnError() {
        // No sign-in happens in this test, so the fetch fails and the error LiveData becomes TRUE.
        viewModel.fetchTask();
        await(() -> Boolean.TRUE.equals(viewModel.getErrorLiveData().getValue()));
    }
}
