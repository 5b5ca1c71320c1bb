/*
 * Checks the app's preference helpers: GDPR consent as a three-state value, an installation id
 * that persists, a request counter, a first-session time written only once, and the customer user
 * id read back through the Trident preferences.
 */
package com.galronor.sports.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppPrefsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void gdprIsReachedFromTheAppAndUnsetIsNotFalse() {
        // HSApplication grants consent through TridentBridge at start-up
        assertEquals(Boolean.TRUE, AppPrefs.getGdprConsent(app));
        // Clearing the file shows that with no stored value the getter returns null, not false.
        AppPrefs.getPrefs(app).edit().clear().commit();
        assertNull(AppPrefs.getGdprConsent(app));
        AppPrefs.setGdprConsent(app, false);
        assertEquals(Boolean.FALSE, AppPrefs.getGdprConsent(app));
    }

    @Test
    public void installationIdIsStableAndCountersStartRight() {
        // Dropping the in-memory id forces the second read to come from storage, so matching
        // values prove the id was persisted.
        AppPrefs.installationId = null;
        String id = AppPrefs.getInstallationId(app);
        AppPrefs.installationId = null;
        assertEquals(id, AppPrefs.getInstallationId(app));
        assertFalse(id.isEmpty());

        // The counter reads 1 on a fresh install and goes up by one with each increment.
        assertEquals(1, AppPrefs.getRequestCount(app));
        AppPrefs.incrementRequestCount(app);
        assertEquals(2, AppPrefs.getRequestCount(app));

        AppPrefs.setFirstSessionStart(app, 1000L);
        // The second write is ignored, so the earliest start time is kept.
        AppPrefs.setFirstSessionStart(app, 2000L);
        assertEquals(1000L, AppPrefs.getFirstSessionStart(app));
    }

    @Test
    public void customerUserIdReachesTheTridentPrefs() {
        UserIdRegistry.setCustomerUserId("trident-user-7");
        assertEquals("trident-user-7", AppPrefs.getCustomerUserId(app));
    }
}
