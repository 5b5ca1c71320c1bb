/*
 * Runs RemoteConfigUpdater against a local JDK HttpServer and records every conditional header
 * pair it receives. The server serves a settable body with an ETag and a Last-Modified, answers
 * 304 when If-None-Match matches, or fails with a set status. Downloads report through the main
 * looper, so finishDownload idles it until the DownloadTask finishes, and forceDue clears the
 * stored last-update time so doUpdate is due again. The tests cover the first fetch, an early
 * check, a 304, a change, validators restored by a new instance, and a retry after an error.
 */
package com.galronor.sports.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigUpdaterTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    /**
     * These fields are volatile because the server's handler thread reads them while the test
     * thread changes them.
     */
    private volatile String body = "{\"v\":1}";
    private volatile String etag = "\"v1\"";
    private volatile int failWith;
    private final List<String> conditions = new ArrayList<>();
    private int notified;
    private RemoteConfigUpdater updater;
    private File local;

    @Before
    public void setUp() throws Exception {
        // Port 0 on loopback lets the system choose a free port, which is read back from
        // getAddress to build the URL.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/config.json", exchange -> {
            String ifNoneMatch = exchange.getRequestHeaders().getFirst("If-None-Match");
            String ifModified = exchange.getRequestHeaders().getFirst("If-Modified-Since");
            // Each entry is ifNoneMatch|ifModifiedSince, with null printed for a header that was
            // not sent.
            conditions.add(ifNoneMatch + "|" + ifModified);
            if (failWith != 0) {
                exchange.sendResponseHeaders(failWith, -1);
            } else if (etag.equals(ifNoneMatch)) {
                exchange.sendResponseHeaders(304, -1);
            } else {
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().add("ETag", etag);
                exchange.getResponseHeaders().add("Last-Modified", "Mon, 14 Dec 2026 10:00:00 GMT");
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
            exchange.close();
        });
        server.start();
        local = new File(app.getFilesDir(), "remote.json");
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/config.json";
        updater = new RemoteConfigUpdater(app, "test", url, local.getPath());
        updater.listener = u -> notified++;
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Runs the main looper until the running download has reported. */
    private void finishDownload() throws InterruptedException {
        // Polls up to 500 times at 10 ms, about five seconds, then returns even if the state never
        // reached Finished, leaving the asserts that follow to report the failure.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (updater.updater.getState() == DownloadTask.State.Finished) {
                return;
            }
            Thread.sleep(10);
        }
    }

    /** Makes the next doUpdate due, as the 12 h interval passing would. */
    private void forceDue() {
        updater.getPrefs("test").remove("lastUpdateTime");
    }

    private String localText() throws Exception {
        return new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void downloadsThenAsksConditionallyAndKeepsTheFile() throws Exception {
        updater.start();
        finishDownload();
        assertEquals("{\"v\":1}", localText());
        assertEquals(1, notified);
        // The first request carries no validators: both headers are absent.
        assertEquals("null|null", conditions.get(0));
        assertTrue(updater.getLastUpdateTime() > 0);
        // No .temp file beside the target is left once the download has completed.
        assertFalse(new File(local.getPath() + ".temp").exists());

        // not yet due (the timer fired early and dropped its task): nothing is asked, the check is scheduled again
        updater.task = null;
        updater.doUpdate();
        assertEquals(1, conditions.size());
        assertNotNull(updater.task);

        // unchanged: 304, the file stays, no notification; the stored ETag was read back case-insensitively
        forceDue();
        updater.doUpdate();
        finishDownload();
        // The stored Last-Modified value is sent back as If-Modified-Since along with the ETag.
        assertEquals("\"v1\"|Mon, 14 Dec 2026 10:00:00 GMT", conditions.get(1));
        assertEquals(1, notified);
        assertEquals("{\"v\":1}", localText());

        // changed on the server: the new file replaces the old one and the listener hears it
        body = "{\"v\":2}";
        etag = "\"v2\"";
        forceDue();
        updater.doUpdate();
        finishDownload();
        assertEquals(2, notified);
        assertEquals("{\"v\":2}", localText());

        // a fresh updater (next app start) still sends the validators it stored
        RemoteConfigUpdater again = new RemoteConfigUpdater(app, "test", updater.remoteUrl, local.getPath());
        assertEquals("\"v2\"", again.info.eTag);
    }

    @Test
    public void aServerErrorKeepsTheFileAndRetriesSoon() throws Exception {
        Files.write(local.toPath(), "old".getBytes(StandardCharsets.UTF_8));
        failWith = 500;
        updater.start();
        finishDownload();
        assertEquals(1, conditions.size());
        assertEquals("old", localText());
        assertEquals(0, notified);
        // A failed download leaves the last-update time at 0, recording no successful update.
        assertEquals(0, updater.getLastUpdateTime());
        // the retry is scheduled (at most 30 min later), not the full interval
        assertTrue(updater.task != null);
        failWith = 0;
        // Advancing the looper clock by 30 minutes fires the scheduled retry, which now succeeds
        // because failWith was reset.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(30));
        finishDownload();
        assertEquals(2, conditions.size());
        // The successful retry notifies once and writes the served body over the old file.
        assertEquals(1, notified);
        assertEquals("{\"v\":1}", localText());
    }
}
