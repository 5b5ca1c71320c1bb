/*
 * Checks that the session manager counts started activities and keeps one session id while any
 * activity is visible. It ends the session when that count falls to zero, and sends session start
 * and end events to a local server. The manager is one shared instance whose state would otherwise
 * carry from test to test, so setUp resets its listeners, counter and flags and reloads the saved
 * session info before the event tracker is initialized. tearDown clears the config overrides and
 * stops the server.
 */
package com.galronor.sports.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.Set;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AutopilotSessionManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AutopilotSessionManager sessions = AutopilotSessionManager.getInstance();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        // Points the app's base URL at the local server, so the tracked events arrive where the
        // test can count and read them.
        HSConfig.overrides.put("Application/Server/BaseUrl", server.baseUrl());
        // The reload must come after the reset, so that saved info is applied to a manager with no
        // listeners, a zero counter and no open session.
        sessions.sessionStartListeners.clear();
        sessions.sessionEndListeners.clear();
        sessions.activityCounter = 0;
        sessions.sessionActive = false;
        sessions.sessionInitialized = false;
        sessions.loadSessionInfo(app);
        TridentEventTracker.getInstance().initialize();
    }

    @After
    public void tearDown() {
        HSConfig.overrides.clear();
        server.stop();
    }

    @Test
    public void oneSessionSpansActivitiesAndReachesTrident() throws Exception {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        String sessionId = sessions.getSessionId();
        assertNotNull(sessionId);
        assertTrue(AppPrefs.getFirstSessionStart(app) > 0);
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        // Stopping the first of two started activities leaves the counter at 1, so the session and
        // its id survive the stop.
        first.pause().stop();
        assertEquals(sessionId, sessions.getSessionId());
        assertEquals(1, sessions.activityCounter);

        // The last stop brings the counter to 0, which ends the session and stores the end time.
        second.pause().stop();
        assertEquals(0, sessions.activityCounter);
        assertTrue(AppPrefs.getLastSessionEnd(app) > 0);
        // the version is saved on the first session save
        assertEquals(AppVersionHelper.getVersionName(app), AppPrefs.getPrefs(app).getString("app.version.name", null));

        // Events are sent in the background, so waitFor polls until both the start and the end
        // have reached the server.
        TridentEventTrackerTest.waitFor(() -> server.trident.eventCount() == 2);
        assertEquals("[session_start, session_end]", server.trident.eventNames().toString());
        Set<String> ids = new HashSet<>();
        // Both events of the first request must carry one session id, and it must be the id read
        // while the session was open.
        for (JsonElement event : server.trident.requests.get(0).getAsJsonArray("events")) {
            ids.add(event.getAsJsonObject().getAsJsonObject("event").get("session_id").getAsString());
        }
        assertEquals(1, ids.size());
        assertTrue(ids.contains(sessionId));
        // After the end no id is held, and the next started activity opens a fresh session with a
        // different id.
        assertNull(sessions.getSessionId());

        Robolectric.buildActivity(Activity.class).setup();
        assertNotNull(sessions.getSessionId());
        assertTrue(!sessionId.equals(sessions.getSessionId()));
    }

    @Test
    public void extraStopIsClampedAndUsageCountsWholeSeconds() {
        // A stop with the counter already at 0 is clamped and leaves it at 0, not -1.
        sessions.onActivityStop();
        assertEquals(0, sessions.activityCounter);
        // a stop with no session open ends nothing
        assertEquals(0L, AppPrefs.getLastSessionEnd(app));
        sessions.onActivityStart();
        // Usage is added in whole seconds per session: 2500 ms adds 2, then 1500 ms adds 1, for 3
        // in total, so each session's fraction is dropped rather than carried over.
        sessions.sessionStartTime -= 2500;
        sessions.onActivityStop();
        assertEquals(2f, AppPrefs.getTotalUsageSeconds(app), 0);
        sessions.onActivityStart();
        sessions.sessionStartTime -= 1500;
        sessions.onActivityStop();
        assertEquals(3f, AppPrefs.getTotalUsageSeconds(app), 0);
    }
}
