/*
 * Gives each test its own server whose address overrides the config's base URL, and removes both
 * afterwards. await and signInWithDevice let tests block on asynchronous results by pumping the
 * main looper, where server answers are delivered.
 */
package com.galronor.sports.core;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * For tests that talk to the app server: starts the stand-in server, points the base-URL setting at
 * it, starts every test signed out with no walk page listening, and runs the main looper while waiting for answers.
 */
public class AppServerRule extends ExternalResource {
    /**
     * Public so tests can read the recorded requests and user maps; a new server is created for
     * each test.
     */
    public StubServer server;

    @Override
    protected void before() throws Throwable {
        server = StubServer.start();
        // Set per test because each started server has its own address.
        HSConfig.overrides.put("Application/Server/BaseUrl", server.baseUrl());
        new SignInHelper().clearSession();
        LoginStateManager.instance.onLogout();
        // the walk page of an earlier test would check in for this one
        CheckInManager.setCurrentListener(null);
    }

    @Override
    protected void after() {
        // Clears every override, not just the base URL, so overrides set by the test itself are
        // dropped too.
        HSConfig.overrides.clear();
        server.stop();
    }

    /** Runs posted work (the server's answers arrive on the main thread) until done, or fails. */
    public static void await(BooleanSupplier done) {
        // A five-second budget in wall time. Each pass runs all due main-looper work, then sleeps
        // 5 ms so other threads can deliver.
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // Rethrown unchecked, so callers of await need no throws clause.
                throw new RuntimeException(e);
            }
        }
    }

    /** Signs in with the device id, as the app does, and waits for the user. */
    public static void signInWithDevice() {
        boolean[] done = {false};
        new SignInHelper().signInWithDeviceId(() -> {
            done[0] = true;
            // The callback is a Kotlin function type, so the lambda must return Unit.
            return kotlin.Unit.INSTANCE;
        }, null);
        await(() -> done[0]);
    }
}
