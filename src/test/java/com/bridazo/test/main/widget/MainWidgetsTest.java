/*
 * Robolectric tests of the main screen's custom widgets, each built on its own on a plain activity
 * from activity(), with no stub server. They cover tab selection state, coin bubble visibility,
 * the achievement bubble's click dispatch, and two countdown views. The countdowns are driven by
 * advancing the main looper's clock with idleFor. One-element arrays count listener calls and keep
 * the last value, because lambdas and anonymous classes can only capture effectively final locals.
 */
package com.bridazo.test.main.widget;

import static com.galronor.sports.core.AppServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bridazo.test.R;
import com.bridazo.test.main.walk.AchievementBonusClickListener;
import com.galronor.sports.core.Analytics;
import com.galronor.sports.core.IdleTaskReward;
import com.galronor.sports.core.RewardCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainWidgetsTest {
    private static Activity activity() {
        // setup runs the activity through its start-up lifecycle, so views created on it can show,
        // lay out and take clicks.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void aBottomTabSwapsIconAndColourAndShowsItsTip() {
        Activity activity = activity();
        BottomTabView tab = new BottomTabView(activity, "走路", R.drawable.ic_gold_coin_checkin, R.drawable.ic_gold_coin_checkin_finish, "TAG_WALK");
        TextView title = (TextView) tab.getChildView(R.id.tabTitleTextView);
        // Before select the title uses the unselected colour.
        assertEquals(ContextCompat.getColor(activity, R.color.bottom_tab_unselected_color), title.getCurrentTextColor());
        tab.select();
        assertEquals(ContextCompat.getColor(activity, R.color.bottom_tab_selected_color), title.getCurrentTextColor());
        // The tip stays hidden until setTip is called.
        assertEquals(View.GONE, tab.getChildView(R.id.tabTipTextView).getVisibility());
        tab.setTip("可领取", R.drawable.bg_tab_tip);
        assertEquals(View.VISIBLE, tab.getChildView(R.id.tabTipTextView).getVisibility());
        assertEquals("TAG_WALK", tab.getTag());
    }

    @Test
    public void aBubbleShowsWhileFloatingHidesAndARewardClearsTheCoinAmount() {
        Activity activity = activity();
        CoinBubbleView bubble = new CoinBubbleView(activity);
        bubble.setGoldCoinAmount("30");
        // Setting a reward after the amount leaves the amount text empty.
        bubble.setReward(new IdleTaskReward());
        assertEquals("", ((TextView) bubble.getChildView(R.id.coinAmountTextView)).getText().toString());

        bubble.setVisibility(View.GONE);
        // startFloating makes even a gone bubble visible.
        bubble.startFloating();
        assertEquals(View.VISIBLE, bubble.getVisibility());
        bubble.hideBubble();
        assertEquals(View.GONE, bubble.getVisibility());
    }

    @Test
    public void theAchievementBubbleRunsThePendingPacket() {
        boolean[] ran = {false};
        // The dispatcher is swapped for a flag setter and reset to null at the end, so later tests
        // meet no leftover dispatcher.
        RewardCenter.INSTANCE.setDispatcher(() -> ran[0] = true);
        AchievementBonusView bubble = new AchievementBonusView(activity());
        bubble.setOnClickListener(AchievementBonusClickListener.getInstance());
        bubble.performClick();
        assertTrue(ran[0]);
        // The click also logs this event string with the mainpage origin.
        assertTrue(Analytics.events.contains("Achievement_CashPackage_Clicked Origin=mainpage"));
        RewardCenter.INSTANCE.setDispatcher(null);
    }

    @Test
    public void theCountdownButtonShowsMinutesAndSecondsThenItsActionAndFinishesOnce() {
        Activity activity = activity();
        // The button is taken from its real layout, so it has the attributes that layout gives it.
        activity.setContentView(R.layout.item_gold_coin_task);
        CountdownButton button = activity.findViewById(R.id.taskActionButton);
        int[] finished = {0};
        button.setListener(() -> finished[0]++);
        button.setActionText("领取");
        // 65,000 ms is 1 minute 5 seconds, so the first text is "01:05".
        button.startCountdown(65_000L);
        button.startTicking();
        await(() -> "01:05".equals(button.getText().toString()));
        // 66 seconds runs past the 65-second end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(66));
        await(() -> "领取".equals(button.getText().toString()));
        // Two more seconds of idling show that the listener does not fire again: the count stays
        // at 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, finished[0]);
    }

    @Test
    public void theCountdownLabelTicksInItsFormatAndFinishesAtZero() {
        // The constructor takes an attribute set, so an empty one is built.
        CountdownTextView label = new CountdownTextView(activity(), Robolectric.buildAttributeSet().build());
        long[] last = {-1};
        int[] finished = {0};
        label.setListener(new CountdownTextView.TickListener() {
            @Override
            public void onTick(long restSeconds) {
                last[0] = restSeconds;
            }

            @Override
            public void onFinish() {
                finished[0]++;
            }
        });
        label.setCustomFormat("%02d分%02d秒");
        // Anchored on the current elapsedRealtime, which Robolectric's clock moves forward on
        // idleFor.
        label.startCountdownAt(125_000L, SystemClock.elapsedRealtime());
        label.startCountdown();
        shadowOf(Looper.getMainLooper()).idle();
        // 125,000 ms is 2 minutes 5 seconds in the custom format.
        assertEquals("02分05秒", label.getText().toString());
        // 130 seconds runs past the 125-second countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(130));
        assertEquals("00分00秒", label.getText().toString());
        assertEquals(1, finished[0]);
        // The last tick reports 0 rest seconds; the starting value of -1 proves that ticks ran.
        assertEquals(0, last[0]);
    }

    @Test
    public void theDailyStepBarNamesTheNextTargetUntilTheGoal() {
        // StepDialView is used only through the DailyStepWidget type.
        DailyStepWidget widget = new StepDialView(activity());
        widget.setProcess(0);
        // At zero steps the foreground bar is hidden.
        assertEquals(View.GONE, widget.findViewById(R.id.processBarForeground).getVisibility());
        widget.setProcess(2500);
        // At 2500 steps the popover names 3000 as the next target.
        assertEquals("目标3000步", ((TextView) widget.findViewById(R.id.textPopover)).getText().toString());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.processBarForeground).getVisibility());
        // 12000 steps shows the max popover instead of the target popover.
        widget.setProcess(12000);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.textPopoverMax).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.textPopover).getVisibility());
        // a new day starts again below the goal
        widget.setProcess(100);
        assertEquals(View.GONE, widget.findViewById(R.id.textPopoverMax).getVisibility());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.textPopover).getVisibility());
    }
}
