/*
 * Exercises achievement milestones end to end against the StubServer. It covers loading the
 * milestone list, judging completion for first-time, consecutive and cumulative strategies,
 * claiming a reward once, and opening the resulting cash packet from the walk page. Two helpers
 * turn callback-style loaders into blocking calls by storing the result in a one-element array and
 * polling it with await. The claim test depends on its order of steps. The packet reaches the
 * reward dispatcher only after the pending id and milestone slots are set. The fragment factory
 * must be installed before the dispatcher runs, so the class name of the opened dialog is
 * captured.
 */
package com.galronor.sports.core;

import static com.galronor.sports.core.AppServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;
import androidx.fragment.app.FragmentManager;

import com.bridazo.test.R;
import com.bridazo.test.achievement.data.AchievementProvider;
import com.bridazo.test.module.bytepower.milestone.bean.AchievementBean;
import com.bridazo.test.module.bytepower.walkhome.bean.BonusStatusBean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import stubserver.UserEndpoints;

@RunWith(RobolectricTestRunner.class)
public class AchievementsTest {
    @Rule
    public final AppServerRule app = new AppServerRule();
    /**
     * The server's record of the signed-in device user, looked up by token so its coin total can
     * be checked after a claim.
     */
    private UserEndpoints.User user;

    @Before
    public void signIn() {
        // A fresh view model for each test keeps the pick state of earlier tests out of this one.
        SportsViewModel.Companion.setInstance(new SportsViewModel());
        AppServerRule.signInWithDevice();
        user = app.server.users.byToken.get(UserInfoManager.getToken());
    }

    private static List<AchievementBean.DataBean> milestones() {
        // An Object slot, because it holds either the list or the string "failed". After onFail
        // the later cast to List throws, so a failed load fails the test.
        Object[] got = {null};
        AchievementDataLoader.getInstance().requestAchievements(new AchievementDataLoader.Callback() {
            @Override
            public void onSuccess(List<AchievementBean.DataBean> data) {
                got[0] = data;
            }

            @Override
            public void onFail() {
                got[0] = "failed";
            }
        });
        await(() -> got[0] != null);
        @SuppressWarnings("unchecked") List<AchievementBean.DataBean> list = (List<AchievementBean.DataBean>) got[0];
        return list;
    }

    private static boolean claim(AchievementStrategy strategy) {
        // Boolean rather than boolean, so null can mean "no answer yet"; success writes true and
        // failure writes false.
        Boolean[] ok = {null};
        strategy.claim(null, null, () -> ok[0] = true, () -> ok[0] = false);
        await(() -> ok[0] != null);
        return ok[0];
    }

    @Test
    public void aCompletedAchievementIsClaimedOnceAndItsCashPacketOpensFromTheWalkPageBubble() {
        List<AchievementBean.DataBean> list = milestones();
        // 38 is also the number of local definitions the cache builds in the last test.
        assertEquals(38, list.size());
        AchievementStrategy strategy = new FirstTimeStrategy(3500, 3000, 33);
        assertTrue(strategy.isCompleted());
        assertTrue(claim(strategy));
        assertTrue(strategy.isReceived());
        assertTrue(AchievementProvider.getTaskReceivedTime(33) > 0);
        assertEquals(100, user.coins);
        // A second claim of the same id fails, so a reward can be collected only once.
        assertFalse(claim(strategy));
        // Reloading from the server shows that the claim persisted: the entry at index 1 now
        // reports status 4.
        assertEquals(4, milestones().get(1).status);

        // the bonus status names the unopened packet; the first slot makes it the bubble and the dispatcher
        assertEquals(Arrays.asList(33), bonusStatus().milestone_red_envelope);
        // Marking 33 as pending and placing it in slot one, with -1 leaving slot two empty, makes
        // the pick live data report one reward.
        SportsViewModel.Companion.getPendingIds().add(33);
        MilestoneSlotOne.INSTANCE.update(33);
        MilestoneSlotTwo.INSTANCE.update(-1);
        assertEquals(1, SportsViewModel.Companion.getInstance().getPickLive().getValue().getRewardCount());

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FragmentManager fm = activity.getSupportFragmentManager();
        String[] opened = {null};
        // The factory records the class name of whatever fragment is requested and returns a plain
        // DialogFragment, so the cash dialog itself is never built.
        fm.setFragmentFactory(new FragmentFactory() {
            @NonNull
            @Override
            public Fragment instantiate(@NonNull ClassLoader classLoader, @NonNull String className) {
                opened[0] = className;
                return new DialogFragment();
            }
        });
        // The manager is tracked as the Walk page before the dispatcher runs, and the bonus dialog
        // is then found in this same manager.
        PageTracker.trackFragmentManager(fm, "Walk");
        RewardCenter.INSTANCE.getDispatcher().run();
        // Idling the main looper lets the posted fragment transaction commit before the dialog is
        // looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) fm.findFragmentByTag("achievementBonusDialogFragment");
        dialog.getView().findViewById(R.id.achievementBonusOpen).performClick();
        // Opening is asynchronous, so the test waits until the factory is asked for the next
        // dialog.
        await(() -> opened[0] != null);
        assertEquals("com.bridazo.test.main.walk.bonusdialog.BonusCashDialogFragment", opened[0]);
        assertNull(SportsViewModel.Companion.getInstance().getPickLive().getValue());
        assertTrue(SportsViewModel.Companion.getPendingIds().isEmpty());
        // Afterwards the server lists no unopened packet and counts one reward taken, with a
        // positive total.
        BonusStatusBean.DataBean after = bonusStatus();
        assertTrue(after.milestone_red_envelope.isEmpty());
        assertTrue(after.total > 0 && after.total_reward_times == 1);
    }

    private static BonusStatusBean.DataBean bonusStatus() {
        BonusStatusBean.DataBean[] status = {null};
        // onFail leaves the slot null, so a failing load ends in await's timeout rather than in an
        // exception.
        BonusStatusManager.getInstance().load(new BonusStatusManager.Callback() {
            @Override
            public void onSuccess(BonusStatusBean.DataBean dataBean) {
                status[0] = dataBean;
            }

            @Override
            public void onFail() {
            }
        });
        await(() -> status[0] != null);
        return status[0];
    }

    @Test
    public void streaksCountTodayAndTheDaysBeforeItAndDistancesAddUp() {
        // Read from the end: today's 5000 plus 6000 and 5200 give three days at or above 5000. The
        // 3000 before them stops a run of four. Today at 4999 fails even a run of two.
        List<Integer> history = Arrays.asList(0, 9000, 3000, 5200, 6000);
        assertTrue(new ConsecutiveStrategy(5000, history, 5000, 3, 41).isCompleted());
        assertFalse(new ConsecutiveStrategy(5000, history, 5000, 4, 45).isCompleted());
        assertFalse(new ConsecutiveStrategy(4999, history, 5000, 2, 41).isCompleted());
        // 10.2 against a target of 10 completes and 9.9 does not, so reaching the target counts.
        assertTrue(new CumulativeStrategy(10.2f, 10, 66).isCompleted());
        assertFalse(new CumulativeStrategy(9.9f, 10, 66).isCompleted());
        AchievementProvider.updateSteps(8200);
        // After 8200 steps are stored, a target of 8000 is met and 10000 is not, even though the
        // first argument is only 100 in both.
        assertTrue(new FirstTimeStrategy(100, 8000, 35).isCompleted());
        assertFalse(new FirstTimeStrategy(100, 10000, 36).isCompleted());
    }

    @Test
    public void theLocalDefinitionsCoverAllIdsAndTakeTheServersCoins() {
        // With no server data the cache still builds all 38 local definitions.
        AchievementCache.setData(null);
        assertEquals(38, AchievementCache.getAchievementMap().size());
        java.util.HashMap<Integer, AchievementBean.DataBean> server = new java.util.HashMap<>();
        for (AchievementBean.DataBean bean : milestones()) {
            server.put(bean.milestone_id, bean);
        }
        // Merging the server's beans keeps the local entries but takes their reward values from
        // the server, as the 500 and 2000 checks show.
        AchievementCache.setData(server);
        assertEquals(500, AchievementCache.getAchievementMap().get(38).rewardValue);
        assertEquals(2000, AchievementCache.getAchievementMap().get(69).rewardValue);
        assertNotNull(AchievementCache.getAchievementMap().get(62));
    }
}
