/*
 * Exercises the reward box panel against the app server rule, with a device user whose wheel
 * already shows seven spins used today. The first test wires the panel's three click listeners
 * (locked, openable, opened) to the view model, loads the box info and checks the labels, the tip,
 * the payout and which listener each click reached. The second inflates the whole lottery layout
 * and checks that a box video which fails or closes early hides the progress intercept and pays
 * nothing. FakeAdEngine holds static state, so tearDown resets it after every test.
 */
package com.bridazo.test.module.prizewheel.view;

import static com.galronor.sports.core.AppServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.galronor.sports.core.AppServerRule;
import com.galronor.sports.core.FakeAdEngine;
import com.galronor.sports.core.PrizeWheelViewModel;
import com.galronor.sports.core.UserInfoManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import stubserver.GameEndpoints;
import stubserver.UserEndpoints;

@RunWith(RobolectricTestRunner.class)
public class BoxPanelViewTest {
    @Rule
    public final AppServerRule app = new AppServerRule();

    @After
    public void tearDown() {
        // The second test sets a static reward outcome; resetting here keeps a failing outcome
        // from leaking into later tests.
        FakeAdEngine.reset();
    }

    /** A signed-in user who spun seven times today: the first box can be opened. */
    private UserEndpoints.User signInWithSevenSpins() {
        AppServerRule.signInWithDevice();
        UserEndpoints.User user = app.server.users.byToken.get(UserInfoManager.getToken());
        // The box targets are compared against this count: 7 reaches the first box's target but
        // not the second box's 10, so box 1 is openable and box 2 locked.
        app.server.games.wheelOf(user).used = 7;
        return user;
    }

    private static String label(View box) {
        return ((TextView) box.findViewById(R.id.buttonText)).getText().toString();
    }

    @Test
    public void boxesOpenAsTheDaysSpinsReachTheirTargets() {
        UserEndpoints.User user = signInWithSevenSpins();
        HSAppCompatActivity activity = Robolectric.buildActivity(HSAppCompatActivity.class).setup().get();
        BoxPanelView panel = new BoxPanelView(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(panel);
        PrizeWheelViewModel viewModel = ViewModelProviders.of(activity).get(PrizeWheelViewModel.class);
        List<String> clicks = new ArrayList<>();
        // The listeners are passed in the order locked, openable, opened, and each records its box
        // id so the final assertion can check which one each click reached; only the openable one
        // asks the view model to open the box.
        panel.setClickListeners(id -> {
            clicks.add("locked " + id);
            return Unit.INSTANCE;
        }, id -> {
            clicks.add("open " + id);
            viewModel.openRewardBox(id);
            return Unit.INSTANCE;
        }, id -> {
            clicks.add("opened " + id);
            return Unit.INSTANCE;
        });
        // The spin count 7 is passed by hand here, and updateBoxes compares it with each box's
        // target to pick the label and the tip.
        viewModel.getBoxInfoLiveData().observe(activity, info -> panel.updateBoxes(info.getData(), 7));
        viewModel.fetchBoxInfo();
        // fetchBoxInfo answers asynchronously; once the live data holds a value, the observer
        // above has already refreshed the panel.
        await(() -> viewModel.getBoxInfoLiveData().getValue() != null);

        View box1 = panel.findViewById(R.id.box1);
        View box2 = panel.findViewById(R.id.box2);
        assertEquals("开启宝箱", label(box1));
        assertEquals("10次", label(box2));
        // Box 2 needs 10 spins and 7 are used, so the tip asks for 10 - 7 = 3 more.
        assertEquals("再转3次可开宝箱", ((TextView) panel.findViewById(R.id.boxPanelTip)).getText().toString());
        assertFalse(panel.findViewById(R.id.box4).findViewById(R.id.boxArrow).getVisibility() == View.VISIBLE);

        // The locked box 2 is clicked first to show that it reaches only the locked listener and
        // opens nothing; box 1 is then opened.
        box2.findViewById(R.id.button).performClick();
        box1.findViewById(R.id.button).performClick();
        // Waits for both the reward response and the relabelled box, because the label changes
        // only after the box info is refreshed.
        await(() -> viewModel.getRewardBoxLiveData().getValue() != null && label(box1).equals("已开启"));
        assertEquals(GameEndpoints.BOX_VALUES[0], viewModel.getRewardBoxLiveData().getValue().getData().getReward_value());
        // The user starts with no coins, so the balance equals the first box's value.
        assertEquals(GameEndpoints.BOX_VALUES[0], user.coins);
        // A second click on an opened box must reach the opened listener and must not call
        // openRewardBox again.
        box1.findViewById(R.id.button).performClick();
        assertEquals(java.util.Arrays.asList("locked 2", "open 1", "opened 1"), clicks);
        // Runs the posted UI work on the main looper before the tip's visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(panel.findViewById(R.id.boxPanelTip).getVisibility() == View.VISIBLE);
    }

    @Test
    public void onTheWheelPageABoxVideoThatFailsOrClosesEarlyFreesThePanel() {
        UserEndpoints.User user = signInWithSevenSpins();
        HSAppCompatActivity activity = Robolectric.buildActivity(HSAppCompatActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The inflated lottery layout brings the box panel as the wheel page wires it, together
        // with the showProgressIntercept overlay.
        activity.getLayoutInflater().inflate(R.layout.fragment_lottery, content, true);
        PrizeWheelViewModel viewModel = ViewModelProviders.of(activity).get(PrizeWheelViewModel.class);
        viewModel.fetchBoxInfo();
        await(() -> viewModel.getBoxInfoLiveData().getValue() != null);

        View intercept = activity.findViewById(R.id.showProgressIntercept);
        // Both outcomes run on the same page, so the second click also shows that the panel was
        // freed after the first video ended.
        for (FakeAdEngine.Outcome outcome : new FakeAdEngine.Outcome[]{FakeAdEngine.Outcome.FAILED, FakeAdEngine.Outcome.CLOSED_EARLY}) {
            FakeAdEngine.rewardOutcome = outcome;
            activity.findViewById(R.id.box1).findViewById(R.id.button).performClick();
            // The intercept shows right after the click and blocks further taps while the video is
            // pending.
            assertEquals(View.VISIBLE, intercept.getVisibility());
            await(() -> intercept.getVisibility() == View.GONE);
            // Still one child shows that nothing was left added over the content after the video
            // ended.
            assertEquals(1, content.getChildCount());
        }
        // Neither outcome pays, so the balance stays at its starting 0.
        assertEquals(0, user.coins);
    }
}
