/*
 * Checks that PrivacyPrefs asks for the privacy grant only while DebugLog.enabled is set. With the
 * flag off, the user counts as accepted and not fresh. With it on, the user is fresh and
 * unaccepted until setPrivacyGranted is called, and tearDown turns the static flag off again.
 */
package com.galronor.sports.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPrefsTest {
    @After
    public void tearDown() {
        DebugLog.enabled = false;
    }

    @Test
    public void freshUserNeedsTheGrantOnlyWhereTheFlagIsMarked() {
        assertTrue(PrivacyPrefs.isPrivacyAccepted());
        assertFalse(PrivacyPrefs.isFreshUser());

        DebugLog.enabled = true;
        assertFalse(PrivacyPrefs.isPrivacyAccepted());
        assertTrue(PrivacyPrefs.isFreshUser());
        PrivacyPrefs.setPrivacyGranted();
        assertTrue(PrivacyPrefs.isPrivacyAccepted());
    }
}
