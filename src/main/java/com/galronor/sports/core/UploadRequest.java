/*
 * Sends one HTTP request with a JSON body and reports the outcome to a TaskListener. execute
 * queues perform on one background thread shared by every instance, so requests run one at a time
 * in the order they were started. perform opens the connection, applies timeouts and headers and
 * writes the body. It then stores the status code, the response text and any error text in fields
 * inherited from HttpTask before calling the listener.
 */
package com.galronor.sports.core;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** One JSON request run on a background thread; the listener hears the outcome on that thread. */
public class UploadRequest extends HttpTask {
    /**
     * Every UploadRequest shares this one thread, so a slow request delays the ones queued behind
     * it, each by up to 15 s to connect plus 15 s to read.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private final String url;
    private final HttpRequestHelper.Method method;
    private final JSONObject body;
    /**
     * Insertion order is kept, and adding the same name twice keeps the last value.
     */
    private final Map<String, String> headers = new LinkedHashMap<>();
    private TaskListener callback;

    public UploadRequest(String url, HttpRequestHelper.Method method, JSONObject body) {
        this.url = url;
        this.method = method;
        this.body = body;
    }

    /** A name that is not an HTTP token (RFC 7230) cannot be sent and is left out. */
    public void addHeader(String name, String value) {
        // The name must be one or more token characters: "X-Id" is kept, while "Bad Name" (with a
        // space) is dropped silently.
        if (name != null && name.matches("[!#$%&'*+.^_`|~0-9A-Za-z-]+")) {
            headers.put(name, value);
        }
    }

    /**
     * The listener is read on the worker thread when the request ends, so it must be set before
     * execute.
     */
    public void setCallback(TaskListener callback) {
        this.callback = callback;
    }

    public void execute() {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                perform();
            }
        });
    }

    private void perform() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod(method.name());
            // This is set before the custom headers, so a custom Content-Type replaces it:
            // setRequestProperty overwrites a value already set for the same name.
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // A GET never sends a body, even when one was given.
            if (method != HttpRequestHelper.Method.GET && body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            // Reading the code makes HttpURLConnection send the request if it has not been sent
            // yet.
            responseCode = connection.getResponseCode();
            // For a status of 400 or more, getInputStream throws, so the error stream is read
            // instead; that stream may be null, which gives an empty body.
            InputStream in = responseCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            responseBody = in == null ? "" : readAll(in);
            // A response with an error status still reaches onSuccess after the finally block;
            // errorMessage then holds text such as "HTTP 404 Not Found".
            if (!isSuccessful()) {
                errorMessage = "HTTP " + responseCode + " " + connection.getResponseMessage();
            }
        } catch (Exception e) {
            errorMessage = String.valueOf(e.getMessage());
            if (callback != null) {
                callback.onFailure(this, new UploadFailure(-1, errorMessage));
            }
            return;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (callback != null) {
            callback.onSuccess(this);
        }
    }

    /**
     * Reads to the end, decodes the bytes as UTF-8 and closes the stream even when a read throws.
     */
    private static String readAll(InputStream in) throws java.io.IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
