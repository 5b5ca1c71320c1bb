/*
 * Checks that InterceptViewPager takes a drag from its children only when the move is clearly
 * horizontal. Each case starts from a down event at (100, 100) and feeds one move, sized against
 * the device's scaled touch slop.
 */
package com.bridazo.test.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterceptViewPagerTest {
    private static MotionEvent event(int action, float x, float y) {
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    @Test
    public void interceptsOnlyHorizontalDrags() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        InterceptViewPager pager = new InterceptViewPager(activity, null);
        int slop = ViewConfiguration.get(activity).getScaledTouchSlop();
        // The down event sets the starting point that later moves are measured from.
        pager.onInterceptTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100));
        // A horizontal move of slop + 2 pixels against 1 pixel of vertical movement is
        // intercepted.
        assertTrue(pager.onInterceptTouchEvent(event(MotionEvent.ACTION_MOVE, 100 + slop + 2, 101)));
        // Here the horizontal move beats the vertical one by only 2 pixels, and the pager
        // declines, leaving nearly diagonal drags to its children.
        assertFalse(pager.onInterceptTouchEvent(event(MotionEvent.ACTION_MOVE, 100 + slop + 2, 100 + slop)));
        // A mostly vertical move is never intercepted.
        assertFalse(pager.onInterceptTouchEvent(event(MotionEvent.ACTION_MOVE, 101, 100 + slop + 2)));
    }
}
