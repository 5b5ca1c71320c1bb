/*
 * Checks that the analytics dispatcher forwards commands through call() to two content providers,
 * using a recording provider registered under each authority. Order matters in this test. A start
 * before any provider exists must be dropped without error. The providers are registered next. The
 * second start then reaches the analytics provider first, which puts the walk event at index 1.
 */
package com.galronor.sports.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsDispatcherTest {
    /** Records the calls made to it. */
    public static class Recorder extends ContentProvider {
        /**
         * Method names and extras are kept in call order, so an assertion can pair an event with
         * the call that carried it.
         */
        final List<String> methods = new ArrayList<>();
        final List<Bundle> extras = new ArrayList<>();

        @Override
        public Bundle call(String method, String arg, Bundle extra) {
            methods.add(method);
            extras.add(extra);
            // Returning null is enough, since the test never checks the call's result.
            return null;
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void commandsReachTheAnalyticsProviders() {
        AnalyticsDispatcher.start(); // no provider yet: the call is dropped quietly
        // Registering under the exact authorities the dispatcher targets is what makes its calls
        // land in these recorders.
        Recorder analytics = Robolectric.buildContentProvider(Recorder.class).create("com.bridazo.test.framework_analytics").get();
        Recorder flyer = Robolectric.buildContentProvider(Recorder.class).create("com.bridazo.test.framework_appsFlyerEvent").get();

        HashMap<String, String> value = new HashMap<>();
        value.put("steps", "100");
        AnalyticsDispatcher.start();
        AnalyticsDispatcher.logEvent("walk", value);
        // A log event with a null value is not passed on: only START and one LOG_EVENT reach the
        // analytics provider.
        AnalyticsDispatcher.logEvent("dropped", null);
        AnalyticsDispatcher.logAppsFlyerEvent("af_purchase", null);
        assertEquals("[METHOD_START, METHOD_LOG_EVENT]", analytics.methods.toString());
        assertEquals("walk", analytics.extras.get(1).getString("EXTRA_EVENT_ID"));
        assertEquals(value, (Map<?, ?>) analytics.extras.get(1).getSerializable("EXTRA_EVENT_VALUE"));
        assertEquals("[METHOD_LOG_APPFLYER_EVENT]", flyer.methods.toString());
        // The AppsFlyer path differs: a null value is still sent, as an extras bundle that carries
        // no value.
        assertNull(flyer.extras.get(0).getSerializable("EXTRA_EVENT_VALUE"));
    }
}
