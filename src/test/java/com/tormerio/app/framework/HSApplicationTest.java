/*
 * Tests the application class as Robolectric starts it from the manifest: the static context and
 * system info, a configuration default, keeping the installation uuid, LaunchInfo JSON parsing,
 * the once-per-install flyer decision, and delivery of the customer user id to listeners and to
 * AcbAPEvent. tearDown clears config overrides and resets mainProcess to null so that each test
 * starts from the manifest values.
 */
package com.tormerio.app.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.robolectric.RuntimeEnvironment;

import com.galronor.sports.core.HSConfig;
import com.galronor.sports.core.SharedPrefs;
import com.galronor.sports.core.UserIdRegistry;

import net.appcloudbox.apevent.AcbAPEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HSApplicationTest {
    private final HSApplication app = (HSApplication) RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        HSConfig.overrides.clear();
        HSApplication.mainProcess = null;
    }

    @Test
    public void appStartsFromTheManifest() {
        assertTrue(HSApplication.getContext() == app);
        assertTrue(HSApplication.getContext() == app);
        assertNotNull(HSApplication.getSysInfo());
        // A fresh application start counts as launch 1, and the flyer send probability reads 100
        // without an override.
        assertEquals(1, HSApplication.getSysInfo().launchId);
        assertEquals(100, HSConfig.getInt(0, "libCommons", "Analytics", "FlyerSendProbability"));
        // the customer user id (the first start's installation uuid; the registry outlives each
        // test's application) reached the SDKs
        assertEquals(UserIdRegistry.getCustomerUserId(), AcbAPEvent.customerUserId);
    }

    @Test
    public void installationUuidIsMadeOnceAndKept() {
        String first = HSApplication.getInstallationUuid();
        assertFalse(first.isEmpty());
        // Clearing the static and running initInstallationUuid again gives back the same value, so
        // the uuid is read from storage rather than made anew.
        HSApplication.installationUuid = null;
        app.initInstallationUuid();
        assertEquals(first, HSApplication.getInstallationUuid());
    }

    @Test
    public void launchInfoRoundTripsAndRejectsBadJson() {
        // JSON without appVersionCode parses with -1 for it, and toString yields JSON that parse
        // reads back field for field. An empty string, JSON holding only launchId, and non-JSON
        // text all give null rather than an exception.
        HSApplication.LaunchInfo info = HSApplication.LaunchInfo.parse(
                "{\"launchId\":3,\"appVersion\":\"1.2\",\"osVersion\":\"15\"}");
        assertEquals(-1, info.appVersionCode);
        HSApplication.LaunchInfo back = HSApplication.LaunchInfo.parse(info.toString());
        assertEquals(3, back.launchId);
        assertEquals("1.2", back.appVersion);
        assertEquals("15", back.osVersion);
        assertNull(HSApplication.LaunchInfo.parse(""));
        assertNull(HSApplication.LaunchInfo.parse("{\"launchId\":1}"));
        assertNull(HSApplication.LaunchInfo.parse("not json"));
    }

    @Test
    public void flyerDecisionIsDrawnOncePerInstall() {
        // Marks this as the main process and runs onCreate again so the main-process setup runs
        // before the activities are created.
        HSApplication.mainProcess = true;
        app.onCreate();
        HSConfig.overrides.put("libCommons/Analytics/FlyerSendProbability", 0);
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).create();
        // With probability 0, creating the first activity stores false; the default of true passed
        // to getBoolean means a missing key would fail this check.
        assertFalse(SharedPrefs.getDefault().getBoolean("com.hs.should.send.flyer", true));
        first.destroy();

        // Raising the probability to 100 leaves the stored false in place, so the draw is made
        // once and kept.
        HSConfig.overrides.put("libCommons/Analytics/FlyerSendProbability", 100);
        Robolectric.buildActivity(Activity.class).create();
        assertFalse(SharedPrefs.getDefault().getBoolean("com.hs.should.send.flyer", true));
    }

    @Test
    public void customerUserIdReachesEarlyAndLateListeners() {
        final List<String> early = new ArrayList<>();
        final List<String> late = new ArrayList<>();
        // A listener registered before the id is set hears it when it changes; the last entry is
        // checked because registering may already have delivered an earlier id.
        HSApplication.registerUserIdListener(new HSApplication.CustomerUserIdListener() {
            @Override
            public void onCustomerUserId(String customerUserId) {
                early.add(customerUserId);
            }
        });
        UserIdRegistry.setCustomerUserId("user-42");
        // A listener registered after the id is set hears the current id at once, and exactly
        // once.
        HSApplication.registerUserIdListener(new HSApplication.CustomerUserIdListener() {
            @Override
            public void onCustomerUserId(String customerUserId) {
                late.add(customerUserId);
            }
        });
        assertEquals("user-42", early.get(early.size() - 1));
        assertEquals(1, late.size());
        assertEquals("user-42", late.get(0));
        assertEquals("user-42", AcbAPEvent.customerUserId);
    }
}
