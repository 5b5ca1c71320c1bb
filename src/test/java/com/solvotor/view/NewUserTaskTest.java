/*
 * UI tests for the new-user task flow against the stubbed app server. A gift dialog leads to a
 * task list where a finished task is claimed for coins, and a notification strip attached by
 * RewardSession shows the next task and claims it in place. Each test signs in by device, hosts
 * the dialogs in a plain AppCompatActivity, and releases the RewardSession singleton afterwards so
 * one test's attachment does not carry into the next. Coin totals are read from the stub server's
 * record for the signed-in token, so the checks prove that claims reached the server.
 */
package com.solvotor.view;

import static com.galronor.sports.core.AppServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.galronor.sports.core.AppServerRule;
import com.galronor.sports.core.NewUserTaskViewModel;
import com.galronor.sports.core.RewardSession;
import com.galronor.sports.core.UserInfoManager;
import com.solvotor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class NewUserTaskTest {
    @Rule
    public final AppServerRule app = new AppServerRule();

    private AppCompatActivity activity;
    private FragmentManager fm;

    @Before
    public void setUp() {
        AppServerRule.signInWithDevice();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        fm = activity.getSupportFragmentManager();
    }

    @After
    public void release() {
        RewardSession.INSTANCE.release();
    }

    private int coins() {
        return app.server.users.byToken.get(UserInfoManager.getToken()).coins;
    }

    private View dialogView(String tag) {
        // Idling first lets any pending show or dismiss run, so the dialog is seen in its settled
        // state. The result is null when the fragment is not added, has no dialog yet, or is not
        // showing.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) fm.findFragmentByTag(tag);
        return dialog == null || dialog.getDialog() == null || !dialog.getDialog().isShowing() ? null : dialog.getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static boolean shown(View root, int id) {
        // Lays out the whole window at a fixed 1000 by 2000 before the check, so the answer
        // reflects the view tree after a layout pass.
        root.getRootView().measure(0, 0);
        root.getRootView().layout(0, 0, 1000, 2000);
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void theGiftOpensTheTaskList_aFinishedTaskIsClaimedOnceWithItsRewardShown() {
        NewUserTaskFirstDialog.Companion.show(fm, "gift");
        View gift = dialogView("gift");
        // The gift's value arrives from the server asynchronously, so the test waits for "1000"
        // before touching the action. Clicking the action swaps it for the open button, and
        // clicking open dismisses the gift and shows the task list dialog.
        await(() -> text(gift, R.id.newUserFirstDialogValue).equals("1000"));
        assertTrue(shown(gift, R.id.newUserFirstDialogAction));
        gift.findViewById(R.id.newUserFirstDialogAction).performClick();
        assertTrue(shown(gift, R.id.newUserFirstOpenDialogAction));
        assertFalse(shown(gift, R.id.newUserFirstDialogAction));
        gift.findViewById(R.id.newUserFirstOpenDialogAction).performClick();
        assertNull(dialogView("gift"));

        View list = dialogView("NewUserTaskDialog");
        RecyclerView rows = list.findViewById(R.id.newUserTaskDialogList);
        // RecyclerView creates its row views only during layout, so the window is laid out before
        // getChildAt can return the rows.
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 4);
        list.getRootView().measure(0, 0);
        list.getRootView().layout(0, 0, 1000, 2000);
        View first = rows.getChildAt(0);
        // The first row is the finished welcome-gift task at 1/1 with its claim action enabled,
        // while the second row shows the idle action.
        assertEquals("新人见面礼", text(first, R.id.newUserTaskDialogTaskTitle));
        assertEquals("1/1", text(first, R.id.newUserTaskDialogTaskProgressText));
        assertEquals(View.VISIBLE, first.findViewById(R.id.newUserTaskDialogTaskActionEnabled).getVisibility());
        assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.newUserTaskDialogTaskActionIdle).getVisibility());
        first.findViewById(R.id.newUserTaskDialogTaskActionEnabled).performClick();

        // The claim shows a reward dialog with "+100金币" and raises the server balance by 100.
        // Claiming task id 1 again reports false and leaves the first task at status 3, so a task
        // pays only once.
        await(() -> dialogView("NewUserTaskRewardDialog") != null
                && text(dialogView("NewUserTaskRewardDialog"), R.id.rewardCoinValue).equals("+100金币"));
        assertEquals(100, coins());
        NewUserTaskViewModel model = ViewModelProviders.of(activity).get(NewUserTaskViewModel.class);
        List<Boolean> again = new ArrayList<>();
        model.claimTask(1, paid -> {
            again.add(paid);
            return Unit.INSTANCE;
        });
        await(() -> !again.isEmpty());
        assertEquals(Arrays.asList(false), again);
        assertEquals(3, model.taskLiveData().getValue().getTasks().get(0).getStatus());

        // The double button dismisses the reward dialog and clears the view model's reward value.
        dialogView("NewUserTaskRewardDialog").findViewById(R.id.newUserTaskDoubleButton).performClick();
        assertNull(dialogView("NewUserTaskRewardDialog"));
        assertNull(model.rewardLiveData().getValue());
    }

    @Test
    public void theSessionsStripShowsTheNextTask_itsActionClaims_finishRemovesIt() {
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        // RewardSession adds its strip into this root, where it is found by its tag.
        RewardSession.INSTANCE.attach("token", root, fm);
        View strip = root.findViewWithTag("NewUserTaskNotificationView");
        await(() -> strip.getVisibility() == View.VISIBLE);
        assertEquals("新人见面礼", text(strip, R.id.newUserTaskDialogTaskTitle));
        assertEquals("+100金币", text(strip, R.id.newUserTaskDialogTaskReward));
        assertEquals(View.VISIBLE, strip.findViewById(R.id.newUserTaskDialogTaskActionEnabled).getVisibility());
        // Only the enabled action shows while the first task is claimable; the idle one is gone.
        assertEquals(View.GONE, strip.findViewById(R.id.newUserTaskDialogTaskActionIdle).getVisibility());

        // Clicking the action claims in place: the strip moves on to the next task, the idle
        // action replaces the enabled one, 100 coins are paid and the reward dialog opens.
        strip.findViewById(R.id.newUserTaskDialogTaskActionEnabled).performClick();
        await(() -> text(strip, R.id.newUserTaskDialogTaskTitle).equals("完成一次答题"));
        assertEquals(100, coins());
        assertTrue(dialogView("NewUserTaskRewardDialog") != null);
        assertEquals(View.VISIBLE, strip.findViewById(R.id.newUserTaskDialogTaskActionIdle).getVisibility());
        assertEquals(View.GONE, strip.findViewById(R.id.newUserTaskDialogTaskActionEnabled).getVisibility());

        List<String> steps = new ArrayList<>();
        // Both callbacks have run, in order, by the time showAfterAd returns, and the first task
        // dialog is then showing.
        RewardSession.INSTANCE.showAfterAd(() -> {
            steps.add("first");
            return Unit.INSTANCE;
        }, () -> {
            steps.add("second");
            return Unit.INSTANCE;
        });
        assertEquals(Arrays.asList("first", "second"), steps);
        assertTrue(dialogView("NewUserTaskFirstDialog") != null);

        // finish removes the strip from the root.
        RewardSession.INSTANCE.finish();
        assertNull(root.findViewWithTag("NewUserTaskNotificationView"));
    }
}
