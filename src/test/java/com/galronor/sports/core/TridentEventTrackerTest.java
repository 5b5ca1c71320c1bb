/*
 * Tests the event tracker against a local stub server: tracked events are written to the tracker's
 * database, sent in one request, and deleted only once the server has accepted them. Each test
 * points the configured server base URL at a freshly started stub, and tearDown stops the stub and
 * clears the override. Uploads run on other threads and on delayed main-looper work, so every
 * check goes through waitFor, which advances the looper clock and polls. Further cases cover a
 * failed upload keeping its batch, uploads waiting for a GDPR answer, and uploads waiting while
 * offline.
 */
package com.galronor.sports.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TridentEventTrackerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same tracker instance serves every test, so setUp re-initializes it rather than building
     * a new one.
     */
    private final TridentEventTracker tracker = TridentEventTracker.getInstance();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        // Every request the tracker makes during the test goes to this stub.
        HSConfig.overrides.put("Application/Server/BaseUrl", server.baseUrl());
        // one tracker per test (the app's onCreate started one for this test's application)
        AutopilotSessionManager.getInstance().sessionStartListeners.clear();
        AutopilotSessionManager.getInstance().sessionEndListeners.clear();
        tracker.initialize();
    }

    @After
    public void tearDown() {
        HSConfig.overrides.clear();
        server.stop();
    }

    /** Runs posted main-thread work and lets the tracker's delayed work come due until done holds. */
    static void waitFor(Callable<Boolean> done) throws Exception {
        // Polls at most 100 times; each pass moves the looper clock 250 ms and sleeps 30 ms of
        // real time so that background threads can progress. That allows up to 25 s of looper time
        // before the final assertion reports a timeout.
        for (int i = 0; i < 100 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(30);
        }
        assertTrue("timed out", done.call());
    }

    @Test
    public void batchIsStoredSubmittedAndDeletedOnSuccess() throws Exception {
        // The walk value 12.0 is read back from the first event entry, and the request reason
        // matches the second event's name. The body carries request_count_id 1 while the stored
        // count ends at 2, so the stored count runs one ahead of the last id sent.
        tracker.trackEvent(app, "walk", 12.0);
        tracker.trackEvent(app, "ad_click", null);
        waitFor(() -> server.trident.eventCount() == 2 && tracker.database.getEventCount() == 0);

        JsonObject body = server.trident.requests.get(0);
        assertEquals(AppPrefs.getInstallationId(app), body.get("device_id").getAsString());
        assertTrue(body.get("gdpr_status").getAsBoolean());
        assertEquals("ad_click", body.get("request_reason").getAsString());
        assertEquals(1, body.get("request_count_id").getAsInt());
        assertEquals("android", body.getAsJsonObject("audience").get("platform").getAsString());
        assertEquals(12.0, body.getAsJsonArray("events").get(0).getAsJsonObject()
                .getAsJsonObject("event").get("value").getAsDouble(), 0);
        assertEquals(2, AppPrefs.getRequestCount(app));
    }

    @Test
    public void failedUploadKeepsTheBatchForTheNextFlush() throws Exception {
        // With the server down the upload fails, yet the request count still reaches 2, so
        // attempts are counted whether or not they succeed. The extra 200 ms lets any late delete
        // run before checking that the one event is still stored.
        server.stop();
        tracker.logRetention(app, 3.7);
        waitFor(() -> AppPrefs.getRequestCount(app) == 2);
        Thread.sleep(200);
        assertEquals(1, tracker.database.getEventCount());

        // A new stub is started and the override refreshed because its base URL may differ. The
        // next flush sends both events with the kept retention event first, and its 3.7 reappears
        // in event_meta as the integer 3.
        server = StubServer.start();
        HSConfig.overrides.put("Application/Server/BaseUrl", server.baseUrl());
        tracker.trackEvent(app, "ad_click", null);
        waitFor(() -> server.trident.eventCount() == 2 && tracker.database.getEventCount() == 0);
        JsonObject retention = server.trident.requests.get(0).getAsJsonArray("events").get(0)
                .getAsJsonObject().getAsJsonObject("event");
        assertEquals("retention_info", retention.get("name").getAsString());
        assertEquals(3, retention.getAsJsonObject("event_meta").get("retention_info").getAsInt());
    }

    @Test
    public void uploadsWaitForTheGdprAnswer() throws Exception {
        // Removing the consent key leaves GDPR unanswered, so the event is stored but nothing is
        // sent even after another second of looper time. Answering false still counts as an
        // answer, and the next flush sends both stored events.
        AppPrefs.getPrefs(app).edit().remove("prefs_key_is_gdpr_consent_granted").commit();
        tracker.trackEvent(app, "ad_click", null);
        waitFor(() -> tracker.database.getEventCount() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(200);
        assertEquals(0, server.trident.eventCount());

        TridentBridge.setGdprConsentGranted(false);
        tracker.trackEvent(app, "ad_click", null);
        waitFor(() -> server.trident.eventCount() == 2);
    }

    @Test
    public void offlineUploadWaitsForTheConnection() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = manager.getActiveNetworkInfo();
        // Clearing the active network makes the device look offline; the original info is kept so
        // it can be restored.
        shadowOf(manager).setActiveNetworkInfo(null);
        tracker.trackEvent(app, "ad_click", null);
        waitFor(() -> tracker.database.getEventCount() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(200);
        assertEquals(0, server.trident.eventCount());

        shadowOf(manager).setActiveNetworkInfo(online);
        // The connectivity broadcast follows the restore, so when the tracker hears it the network
        // is already up and the stored event goes out.
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        waitFor(() -> server.trident.eventCount() == 1 && tracker.database.getEventCount() == 0);
    }
}
