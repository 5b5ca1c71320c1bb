/*
 * Checks that the version name and code come from the test manifest, and that the null-argument
 * overloads fall back to -1 and null instead of throwing.
 */
package com.galronor.sports.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppVersionHelperTest {
    @Test
    public void versionsComeFromTheManifestWithFallbacks() {
        assertEquals("1.0.0", AppVersionHelper.getVersionName());
        assertEquals(1, AppVersionHelper.getVersionCode());
        assertEquals(-1, AppVersionHelper.getVersionCode(null));
        assertNull(AppVersionHelper.getVersionName(null));
    }
}
