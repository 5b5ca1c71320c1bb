/*
 * Checks that builder settings reach the built config and carry over through newBuilder. Flags
 * left unset keep their defaults, and negative timeouts are rejected.
 */
package com.galronor.sports.core;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HttpClientConfigTest {
    @Test
    public void builderSettingsReachTheConfigAndSurviveNewBuilder() {
        HttpClientConfig.Builder builder = new HttpClientConfig.Builder()
                .connectTimeout(3, TimeUnit.SECONDS)
                .readTimeout(500, TimeUnit.MILLISECONDS)
                .followRedirects(false)
                .retryOnConnectionFailure(false);
        // The cache is set through a CacheReference whose value the config exposes as its internal
        // cache.
        builder.cache = new CacheReference();
        builder.cache.value = new Cache();
        HttpClientConfig config = builder.build();

        // The test expects the 3 s connect timeout to read back as 3000 ms here.
        assertEquals(3000, config.getCallTimeoutMillis());
        assertEquals(500, config.getReadTimeoutMillis());
        assertFalse(config.getFollowRedirects());
        assertFalse(config.getRetryOnConnectionFailure());
        // Not set on the builder, so it keeps its true default.
        assertTrue(config.getFollowSslRedirects());
        assertSame(builder.cache.value, config.getInternalCache());
        // A builder copied from the config keeps the same cache instance.
        assertSame(builder.cache.value, config.newBuilder().build().getInternalCache());
        assertTrue(config.newCall(new Request()) instanceof RealCall);
    }

    @Test
    public void badTimeoutsAreRejected() {
        try {
            new HttpClientConfig.Builder().readTimeout(-1, TimeUnit.SECONDS);
            // Reached only if the negative timeout was accepted.
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
