/*
 * Checks the fetcher that turns a cross-process call into an analytics event. Its annotation binds
 * it to the call's method name. Its processor logs the event only when the bundle names a
 * registered account and carries an event. The sent helper writes the bundle to a parcel and reads
 * it back, so the processor sees extras as another process would send them.
 */
package com.galronor.sports.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.os.Parcel;

import net.appcloudbox.autopilot.annotation.Fetcher;
import net.appcloudbox.autopilot.core.methodProcessor.Processor;
import net.appcloudbox.autopilot.core.serviceManager.service.isolated.eventLog.AutopilotEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AutopilotEventFetcherTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Analytics.events is static, so it is cleared to keep this test's events out of other
        // tests.
        Analytics.events.clear();
    }

    /** The call's extras as they arrive from another process. */
    private static Bundle sent(String accountId, AutopilotEvent event) {
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_KEY_ACCOUNT_ID", accountId);
        if (event != null) {
            bundle.putParcelable("EXTRA_KEY_EVENT", event);
        }
        // Writing to a Parcel and reading back sends the event through its Parcelable code, as a
        // real cross-process call would.
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(bundle);
        parcel.setDataPosition(0);
        Bundle received = parcel.readBundle();
        parcel.recycle();
        return received;
    }

    @Test
    public void logsTheEventToTheAccountsLogger() {
        Fetcher fetcher = AutopilotEventFetcher.class.getAnnotation(Fetcher.class);
        assertEquals("CALL_LOG_EVENT", fetcher.methodName());

        // Only acc-1 is registered, so acc-2 stands for an unknown account and null for a missing
        // one.
        ServiceEnv env = new ServiceEnv();
        env.addAccount(new Account(AccountId.fromString("acc-1")));
        Processor processor = new AutopilotEventFetcher().createProcessor(app, env);

        // The processor returns null even on success, so the logged event is the only sign that it
        // worked.
        assertNull(processor.o00(sent("acc-1", new AutopilotEvent("walk_goal_reached"))));
        assertTrue(Analytics.events.contains("walk_goal_reached"));

        // an unknown or missing account, or no event: dropped
        processor.o00(sent("acc-2", new AutopilotEvent("other")));
        processor.o00(sent(null, new AutopilotEvent("other")));
        processor.o00(sent("acc-1", null));
        assertFalse(Analytics.events.contains("other"));
    }
}
