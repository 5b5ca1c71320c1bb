/*
 * Checks that the invitation duty follows the invite progress on the stub server, with the view
 * model's hint showing the matching status. The duty is in progress until the target number of
 * friends is invited, completed once it is, and asleep after the reward is claimed. The current
 * duty is kept in the companion, so each test and each refresh clears it first.
 */
package com.galronor.sports.core;

import static com.galronor.sports.core.AppServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.InviteEndpoints;
import stubserver.UserEndpoints;

@RunWith(RobolectricTestRunner.class)
public class InvitationConvertDutyTest {
    @Rule
    public final AppServerRule app = new AppServerRule();
    private final SportsViewModel viewModel = new SportsViewModel();

    @Before
    public void signedIn() {
        SportsViewModel.Companion.setInstance(viewModel);
        // The companion keeps the last duty across tests, and clearing it stops an earlier result
        // from leaking in.
        InvitationConvertDuty.companion.setCurrentDutyValue(null);
        AppServerRule.signInWithDevice();
    }

    private UserEndpoints.User me() {
        return app.server.users.byToken.get(UserInfoManager.getToken());
    }

    /**
     * Clearing first means the wait ends only on the new result, not on a duty left from before.
     */
    private static void refresh(InvitationConvertDuty expected) {
        InvitationConvertDuty.companion.setCurrentDutyValue(null);
        InvitationConvertDuty.companion.refreshDuty();
        await(() -> InvitationConvertDuty.companion.getCurrentDuty() == expected);
    }

    @Test
    public void theDutyFollowsTheInvitesAndSleepsOnceTheRewardIsClaimed() {
        refresh(InProgressDuty.INSTANCE);
        assertEquals(DutyStatus.IDLE, viewModel.getHintLive().getValue().getStatus());

        for (int i = 0; i < InviteEndpoints.TARGET; i++) {
            // Invites exactly TARGET new friends for the signed-in user on the server.
            InviteEndpoints.of(app.server).addFriend(me(), new UserEndpoints.User());
        }
        refresh(CompletedDuty.INSTANCE);
        assertEquals(DutyStatus.ACTIVE, viewModel.getHintLive().getValue().getStatus());
        assertEquals(InviteEndpoints.TARGET, InvitationConvertDuty.companion.getProgressValue());

        // Running the completed duty's state claims the reward.
        InvitationConvertDuty.companion.getDutyState().run();
        await(() -> InviteState.Companion.isFinished());
        // The reward is paid in coins at COINS_PER_YUAN per yuan.
        assertEquals(InviteEndpoints.REWARD_YUAN * InviteEndpoints.COINS_PER_YUAN, me().coins);

        refresh(SleepStateTask.INSTANCE);
        assertEquals(DutyStatus.SLEEP, viewModel.getHintLive().getValue().getStatus());
    }

    @Test
    public void aClaimBeforeTheTargetFailsAndAFailedLoadLeavesTheDutyInProgress() {
        int[] code = {0};
        InviteRepository.getInstance().claimReward(new InviteRepository.ClaimCallback() {
            @Override
            public void onSuccess(int coinCount) {
            }

            @Override
            public void onFail(int errorCode) {
                code[0] = errorCode;
            }
        });
        // The error code starts at 0, so the wait ends once onFail sets a non-zero code.
        await(() -> code[0] != 0);
        assertEquals(InviteEndpoints.ERR_NOT_REACHED, code[0]);
        assertEquals(0, me().coins);

        // With the server stopped the load fails, and the duty falls back to in progress.
        app.server.stop();
        refresh(InProgressDuty.INSTANCE);
        assertTrue(!InviteState.Companion.isCompleted());
    }
}
