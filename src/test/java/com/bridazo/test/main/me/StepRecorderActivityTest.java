/*
 * Tests the step record screen. The weekly chart is fed from FootstepRecorderProvider's stored
 * history and today's sensor counts, and the figures shown for a tapped bar are checked. The
 * monthly tab must show 30 bars, and the home item must close the page. The data is written before
 * the activity starts, so the first fragment's chart is built from it.
 */
package com.bridazo.test.main.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bridazo.test.R;
import com.bridazo.test.footsteprecorder.FootstepRecorderProvider;
import com.galronor.sports.core.IBarDataSet;
import com.galronor.sports.core.YAxis;
import com.github.mikephil.charting.charts.BarChart;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StepRecorderActivityTest {

    /**
     * Sends a DOWN and an UP at the same point 50ms apart, which the chart treats as a single tap.
     */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void theChartShowsThePastDaysAndTodayAndATappedDaysFigures() {
        FootstepRecorderProvider.FootstepClient.setTimeLastFootstepHappen();
        // Stores six past days of 1000 to 6000 steps, oldest first.
        for (int steps = 1000; steps <= 6000; steps += 1000) {
            FootstepRecorderProvider.FootstepClient.saveStepCountHistory(steps);
        }
        // Today's steps are the current sensor count minus today's starting count: 7500 - 500 =
        // 7000.
        FootstepRecorderProvider.FootstepClient.saveSensorCountTodayBegin(500);
        FootstepRecorderProvider.FootstepClient.saveSensorCurrentCount(7500);

        StepRecorderActivity activity = Robolectric.setupActivity(StepRecorderActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        View weekly = activity.getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals("7000", ((TextView) weekly.findViewById(R.id.stepCountTextView)).getText().toString());
        BarChart chart = weekly.findViewById(R.id.stepChartView);
        IBarDataSet bars = chart.getData().getDataSetByIndex(0);
        // Six past days plus today make 7 bars: index 0 holds 1000 and index 6 holds today's 7000.
        assertEquals(7, bars.getEntryCount());
        assertEquals(1000f, bars.getEntryForIndex(0).getY(), 0f);
        assertEquals(7000f, bars.getEntryForIndex(6).getY(), 0f);

        // Drawing once onto a bitmap of the chart's size sets up the transformer, so values map to
        // real pixels.
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));
        // x = 3 is the fourth bar. y = 1000 lies inside that bar, so the tap lands on it rather
        // than on empty space.
        float[] bar = {3f, 1000f};
        chart.getTransformer(YAxis.AxisDependency.RIGHT).pointValuesToPixel(bar);
        tap(chart, bar[0], bar[1]);
        assertNotNull(chart.getHighlighted());
        assertEquals(View.INVISIBLE, weekly.findViewById(R.id.stepHeaderContainer).getVisibility());
        // While a bar is highlighted, the header is hidden and the walk distance shows that day's
        // figure.
        assertEquals("2.40", ((TextView) weekly.findViewById(R.id.walkDistanceTextView)).getText().toString());
        // Tapping the same bar again clears the highlight and brings the header back.
        tap(chart, bar[0], bar[1]);
        assertNull(chart.getHighlighted());
        assertEquals(View.VISIBLE, weekly.findViewById(R.id.stepHeaderContainer).getVisibility());
    }

    @Test
    public void theMonthlyTabShowsThirtyDaysAndTheBackArrowCloses() {
        StepRecorderActivity activity = Robolectric.setupActivity(StepRecorderActivity.class);
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
        // Only the selected tab's custom view carries a background.
        assertNotNull(tabs.getTabAt(1).getCustomView().getBackground());
        assertNull(tabs.getTabAt(0).getCustomView().getBackground());
        Fragment monthly = activity.getSupportFragmentManager().getFragments().get(1);
        BarChart chart = monthly.getView().findViewById(R.id.stepChartView);
        assertEquals(30, chart.getData().getDataSetByIndex(0).getEntryCount());

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
