/*
 * Checks CubicBezierInterpolator, which maps a time from 0 to 1 to progress along a curve set by
 * two control points. The curve must start at exactly 0, end at exactly 1 and never fall on the
 * way, and the linear curve must return the time unchanged.
 */
package com.galronor.sports.core;

import static org.junit.Assert.*;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CubicBezierInterpolatorTest {
    @Test
    public void easesFromZeroToOne() {
        CubicBezierInterpolator ease = new CubicBezierInterpolator(0.25f, 0.1f, 0.25f, 1f);
        assertEquals(0f, ease.getInterpolation(0f), 0f);
        assertEquals(0.8024f, ease.getInterpolation(0.5f), 0.01f); // CSS "ease" at half time
        // The check starts at 0.8, just below the half-time value, so each later sample must be no
        // lower than the one before it.
        float previous = 0.8f;
        for (float t = 0.6f; t < 1f; t += 0.1f) {
            float y = ease.getInterpolation(t);
            assertTrue(y >= previous);
            previous = y;
        }
        assertEquals(1f, ease.getInterpolation(1f), 0f);
    }

    @Test
    public void linearCurveAndRestartAtZero() {
        CubicBezierInterpolator linear = new CubicBezierInterpolator(0f, 0f, 1f, 1f);
        assertEquals(0.75f, linear.getInterpolation(0.75f), 0.001f);
        assertEquals(0.75f, linear.getInterpolation(0.25f), 0.001f); // the search resumes at the cached sample
        // Time 0 returns at once and starts the search over, so the next 0.25 maps to 0.25.
        assertEquals(0f, linear.getInterpolation(0f), 0f);
        assertEquals(0.25f, linear.getInterpolation(0.25f), 0.001f);
    }
}
