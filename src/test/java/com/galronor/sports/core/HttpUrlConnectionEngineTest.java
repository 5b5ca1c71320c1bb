/*
 * Runs the HttpURLConnection-based request engine against a local stub server. A POST has its JSON
 * body and header echoed back changed, and a GET to an unrouted path yields 404 with an error
 * body. Opening a malformed URL leaves no connection and logs an analytics event. Calls go in the
 * order open, settings and body, response code, body stream, disconnect.
 */
package com.galronor.sports.core;

import static org.junit.Assert.*;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HttpUrlConnectionEngineTest {
    private StubServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    private static String read(InputStream in) {
        // The \A delimiter matches only at the start of input, so next() returns the whole stream
        // as one token; an empty stream makes next() throw.
        return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }

    @Test
    public void postsThroughTheEngineToALocalServer() throws Exception {
        server = StubServer.start();
        server.route("POST", "/echo", request -> {
            JsonObject data = new JsonObject();
            // 21 is doubled to 42, so the reply proves the body arrived.
            data.addProperty("steps", request.body.get("steps").getAsInt() * 2);
            // The engine sets X-Agent, and the route reads it under the lower-case name.
            data.addProperty("agent", request.headers.get("x-agent"));
            return data;
        });
        HttpRequestEngine engine = new HttpUrlConnectionEngine();
        engine.open(server.baseUrl() + "echo", HttpRequestHelper.Method.POST);
        // Output is enabled before getOutputStream, and the body stream is closed before the
        // response code is read.
        engine.setDoOutput(true);
        engine.setRequestProperty("X-Agent", "steps");
        try (OutputStream out = engine.getOutputStream()) {
            out.write("{\"steps\":21}".getBytes(StandardCharsets.UTF_8));
        }

        assertEquals(200, engine.getResponseCode());
        String body = read(engine.getInputStream());
        assertTrue(body, body.contains("\"steps\":42") && body.contains("\"agent\":\"steps\""));
        engine.disconnect();
    }

    @Test
    public void errorStatusAndCreationFailure() throws Exception {
        server = StubServer.start();
        HttpUrlConnectionEngine engine = new HttpUrlConnectionEngine();
        engine.open(server.baseUrl() + "missing", HttpRequestHelper.Method.GET);
        // With no timeout set by the test, the read timeout is 60000 ms.
        assertEquals(60000, engine.connection.getReadTimeout());
        assertEquals(404, engine.getResponseCode());
        assertTrue(read(engine.getErrorStream()).contains("no such endpoint"));

        // Cleared so the creation failure is the first recorded event.
        Analytics.events.clear();
        HttpUrlConnectionEngine broken = new HttpUrlConnectionEngine();
        broken.open("not a url", HttpRequestHelper.Method.GET);
        // A URL that cannot be parsed leaves no connection instead of throwing.
        assertNull(broken.connection);
        assertTrue(Analytics.events.get(0), Analytics.events.get(0).startsWith("AndroidHttpRequestEngine_CreateFailed"));
    }
}
