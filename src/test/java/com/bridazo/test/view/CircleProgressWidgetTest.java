/*
 * Drives CircleProgressWidget in step mode and time mode by advancing the main looper clock.
 * attach builds the widget with the given attributes, makes it the content view and records
 * completion, finished steps and pending-task hand-overs in calls, so each test asserts their
 * order as one string. Step mode with 3 steps shows a counter, reports each step and resets to
 * step 0 after the reward; time mode pauses, keeps its fraction, finishes the remaining time and
 * hands over to the pending-task callback after the reward.
 */
package com.bridazo.test.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bridazo.test.R;
import com.galronor.sports.core.FontLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CircleProgressWidgetTest {
    /**
     * JUnit creates a new instance per test, so each test gets a fresh activity and an empty call
     * list.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    private final List<String> calls = new ArrayList<>();

    private CircleProgressWidget attach(AttributeSet attrs) {
        CircleProgressWidget widget = new CircleProgressWidget(activity, attrs);
        activity.setContentView(widget);
        widget.setProgressCallback(new CircleProgressWidget.ProgressCallbackAdapter() {
            @Override
            public void onComplete() {
                calls.add("complete");
            }
        });
        widget.setRecordFinishedStepCallback(step -> calls.add("step " + step));
        // The cast selects the ProcessTaskCallback overload of the setter.
        widget.setProcessPendingTaskCallback((CircleProgressWidget.ProcessTaskCallback) () -> calls.add("pending"));
        return widget;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void stepModeRecordsEachStepAndRewardsAtTheLast() {
        CircleProgressWidget widget = attach(Robolectric.buildAttributeSet()
                .addAttribute(R.attr.stepMode, "true").addAttribute(R.attr.stepCount, "3").build());
        TextView count = widget.findViewById(R.id.progressStepCountText);
        // The step counter stays hidden until a step is set.
        assertEquals(View.GONE, count.getVisibility());
        // the counter text is set in the bundled font
        assertSame(FontLoader.load(activity, "fonts/din_bold.otf"), ((TextView) count).getTypeface());

        widget.setByStep(1);
        assertEquals(View.VISIBLE, count.getVisibility());
        // The counter reads step over count: step 1 of 3.
        assertEquals("1/3", count.getText().toString());

        // The recorded step is one more than the argument: animating to 1 reports step 2 and ends
        // at 2/3, and animating to 2 ends at 3/3 with completion.
        widget.animateToStep(1);
        // 1100 ms of looper time lets the step animation run to its end.
        idle(1100);
        assertEquals("[step 2]", calls.toString());
        assertEquals("2/3", count.getText().toString());

        widget.animateToStep(2);
        idle(1100);
        assertEquals("[step 2, complete]", calls.toString());
        assertEquals("3/3", count.getText().toString());
        // reward pop, then the ring resets to step 0 (no pending-task hand-over in step mode)
        idle(2000);
        // The reset after the reward reports step 0 through the same step callback.
        assertEquals("[step 2, complete, step 0]", calls.toString());
        assertEquals("0/3", count.getText().toString());
        assertEquals(0f, widget.getNowSweepAngle(), 0f);
    }

    @Test
    public void timeModePausesKeepsItsSpotAndCompletes() {
        CircleProgressWidget widget = attach(null);
        widget.setDurationSmooth(1000L);
        widget.resumeAnimation();
        // The animator is moved to 400 ms of 1000; the 0.2 to 0.6 bounds allow for interpolation
        // of that point.
        widget.getAnimator().setCurrentPlayTime(400);
        widget.pauseAnimation();
        float spot = widget.getPausedFraction();
        assertTrue("spot " + spot, spot > 0.2f && spot < 0.6f);
        // Three seconds pass while paused and nothing fires, so the pause really holds.
        idle(3000);
        assertTrue(calls.isEmpty());

        widget.resumeAnimation();
        // only the remaining part of the duration is left to run
        assertEquals((long) (1000 * (1 - spot)), widget.getAnimator().getDuration());
        idle(1100);
        assertEquals("[complete]", calls.toString());
        // Completion clears the paused fraction back to 0.
        assertEquals(0f, widget.getPausedFraction(), 0f);

        widget.startRewardAnimation();
        idle(2000);
        // In time mode the reward animation ends by calling the pending-task callback, unlike step
        // mode.
        assertEquals("[complete, pending]", calls.toString());
    }
}
