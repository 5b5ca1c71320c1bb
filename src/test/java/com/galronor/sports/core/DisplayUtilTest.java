/*
 * Checks that dp conversion follows the xxhdpi screen density, which this configuration sets to 3.
 * The cached density is reset after the test so later tests read their own screen.
 */
package com.galronor.sports.core;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class DisplayUtilTest {
    @After
    public void forgetTheDensity() {
        DisplayUtil.Companion.setDensity(0f);
    }

    @Test
    public void dpFollowTheScreenDensity() {
        DisplayUtil.Companion.setDensity(0f); // the density is cached per process
        assertEquals(3f, DisplayUtil.Companion.getDensity(), 0f);
        assertEquals(30, DisplayUtil.Companion.dpToPx(10f));
        // 1.5 dp times 3 is 4.5 px, which comes out as 5, so a half pixel rounds up.
        assertEquals(5, DisplayUtil.Companion.dpToPx(1.5f));
    }
}
