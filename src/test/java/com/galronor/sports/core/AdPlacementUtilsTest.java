/*
 * Checks which ad placements are enabled. In the main process the answer comes from the configured
 * placement list, which an override can replace. A secondary process enables none. With debug
 * logging on, a name outside the known placements throws instead of returning false. Teardown
 * resets these statics so they do not carry into other tests.
 */
package com.galronor.sports.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tormerio.app.framework.HSApplication;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdPlacementUtilsTest {
    private final String pkg = HSApplication.getContext().getPackageName();

    @After
    public void tearDown() {
        HSApplication.processName = null;
        DebugLog.enabled = false;
        HSConfig.overrides.clear();
    }

    @Test
    public void mainProcessEnablesTheConfiguredPlacements() {
        HSApplication.processName = pkg;
        assertTrue(AdPlacementUtils.isPlacementEnabled("BytePowerReward"));
        assertFalse(AdPlacementUtils.isPlacementEnabled("Unknown"));
        // The override replaces the whole list rather than adding to it, so the previously enabled
        // placement turns off.
        HSConfig.overrides.put("Application/Ads/Placements", new JSONArray().put("Unknown"));
        assertTrue(AdPlacementUtils.isPlacementEnabled("Unknown"));
        assertFalse(AdPlacementUtils.isPlacementEnabled("BytePowerReward"));
    }

    @Test
    public void workProcessEnablesNoneAndDebugRejectsUnknownOnes() {
        HSApplication.processName = pkg + ":work";
        assertFalse(AdPlacementUtils.isPlacementEnabled("BytePowerReward"));
        assertFalse(AdPlacementUtils.isPlacementEnabled("Unknown"));
        // Debug mode still returns false for a known placement in the work process; only the
        // unknown name throws.
        DebugLog.enabled = true;
        assertFalse(AdPlacementUtils.isPlacementEnabled("BytePowerReward"));
        try {
            AdPlacementUtils.isPlacementEnabled("Unknown");
            fail();
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void durationsFallIntoTwoSecondBuckets() {
        // Milliseconds fall into two-second buckets. 1999 is "0-2s" and 2000 starts "2-4s". 16000
        // or more lands in the open "16-s" bucket, and negatives get "<0s".
        assertEquals("<0s", AdPlacementUtils.formatDurationBucket(-1));
        assertEquals("0-2s", AdPlacementUtils.formatDurationBucket(1999));
        assertEquals("2-4s", AdPlacementUtils.formatDurationBucket(2000));
        assertEquals("14-16s", AdPlacementUtils.formatDurationBucket(15999));
        assertEquals("16-s", AdPlacementUtils.formatDurationBucket(16000));
    }
}
