/*
 * Checks that SyncManager runs one sync at a time, asking for the profile and then the wallet
 * balance, and tells a listener its result once even when that listener was added twice and start
 * was called twice. After logout a further sync reports false. The listener is removed in finally
 * because SyncManager is a shared instance that outlives the test.
 */
package com.galronor.sports.core;

import static com.galronor.sports.core.AppServerRule.await;
import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SyncManagerTest {
    @Rule
    public final AppServerRule app = new AppServerRule();

    @Test
    public void oneSyncAtATimeTellsEachListenerOnce() {
        List<Boolean> results = new ArrayList<>();
        SyncManager.SyncListener listener = results::add;
        SyncManager.getInstance().addListener(listener);
        SyncManager.getInstance().addListener(listener);
        try {
            AppServerRule.signInWithDevice();
            // Requests made while signing in are dropped so only the sync's own requests are
            // listed.
            app.server.requests.clear();
            SyncManager.getInstance().start();
            // A start while one sync is running adds no second round of requests, as the two-path
            // list shows.
            SyncManager.getInstance().start();
            await(() -> !results.isEmpty());
            assertEquals("[true]", results.toString());
            List<String> paths = new ArrayList<>();
            for (StubServer.Request request : app.server.requests) {
                paths.add(request.path);
            }
            assertEquals("[/user/profile, /wallet/balance]", paths.toString());

            // signed out: the sync fails
            new SignInHelper().clearSession();
            LoginStateManager.instance.onLogout();
            SyncManager.getInstance().start();
            await(() -> results.size() == 2);
            assertEquals("[true, false]", results.toString());
        } finally {
            SyncManager.getInstance().removeListener(listener);
        }
    }
}
