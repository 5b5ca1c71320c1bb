/*
 * Runs a single HTTP GET on a new thread named DownloadTask and reports the outcome through the
 * main looper. execute sets state to Running. download then opens the connection with the timeouts
 * and request headers, records the status code and the first value of each response header, and
 * streams a 2xx body into the target file when one is set. The result is posted to the main
 * thread, where state becomes Finished and the listener, if any, gets onSuccess when download
 * returned null and onFailure with the DownloadError otherwise. Configure the task with the
 * setters before execute, because the worker thread reads those fields without locking.
 */
package com.galronor.sports.core;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * One HTTP GET on a background thread. A 2xx body is written to the target file; the listener hears,
 * on the main thread, onSuccess for any answer (see {@link #getStatusCode()}) or onFailure when none came.
 */
public class DownloadTask {
    public enum State {
        Idle,
        Running,
        Finished
    }

    public interface Listener {
        void onSuccess(DownloadTask task);

        void onFailure(DownloadTask task, DownloadError error);
    }

    private final String url;
    /**
     * Bound to the main looper, so listener callbacks run on the UI thread whichever thread called
     * execute.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * setHeaders replaces this reference without copying the map, and download iterates it on the
     * worker thread, so it must not be null.
     */
    private Map<String, String> requestHeaders = new HashMap<>();
    private final Map<String, String> responseHeaders = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    /**
     * Both timeouts are in milliseconds, as HttpURLConnection expects: 10 s to connect and 30 s
     * between reads.
     */
    private int connectTimeout = 10000;
    private int readTimeout = 30000;
    private File targetFile;
    private Listener listener;
    /**
     * Volatile because it is written on the calling thread and again on the main thread, and may
     * be read from either.
     */
    private volatile State state = State.Idle;
    /**
     * Stays 0 when the request fails before any response arrives.
     */
    private int statusCode;

    public DownloadTask(String url) {
        this.url = url;
    }

    public void setHeaders(Map<String, String> headers) {
        requestHeaders = headers;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public void setTargetFile(File targetFile) {
        this.targetFile = targetFile;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public State getState() {
        return state;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /** A 2xx answer, or 304 (the copy already held is current). */
    public boolean isSuccessful() {
        // For example, 206 and 304 give true and 404 gives false. onSuccess also fires for a 404,
        // so listeners must check this.
        return (statusCode >= 200 && statusCode < 300) || statusCode == HttpURLConnection.HTTP_NOT_MODIFIED;
    }

    /** The answer's headers, names matched without regard to case. */
    public Map<String, String> getHeaders() {
        return responseHeaders;
    }

    /**
     * Every call starts a fresh thread; nothing stops a second call on the same task.
     */
    public void execute() {
        state = State.Running;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final DownloadError result = download();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Set on the main thread just before the listener runs, so the listener
                        // already sees Finished.
                        state = State.Finished;
                        if (listener == null) {
                            return;
                        }
                        if (result == null) {
                            listener.onSuccess(DownloadTask.this);
                        } else {
                            listener.onFailure(DownloadTask.this, result);
                        }
                    }
                });
            }
        }, "DownloadTask").start();
    }

    private DownloadError download() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setUseCaches(false);
            for (Map.Entry<String, String> header : requestHeaders.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // This call connects and sends the request. It throws IOException when there is no
            // answer, which ends in onFailure.
            statusCode = connection.getResponseCode();
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                // HttpURLConnection files the status line under a null key, and this check skips
                // it.
                if (header.getKey() != null && !header.getValue().isEmpty()) {
                    // Only the first value of a repeated header is kept.
                    responseHeaders.put(header.getKey(), header.getValue().get(0));
                }
            }
            // A non-2xx answer, including 304, leaves the body unread and the target file
            // untouched.
            if (statusCode >= 200 && statusCode < 300 && targetFile != null) {
                // FileOutputStream truncates an existing file. An IOException partway through
                // leaves a partial file and returns a DownloadError.
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(targetFile)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            return null;
        } catch (IOException e) {
            // Only IOException is caught, and a malformed URL is one. The text is the exception's
            // class name plus its message.
            return new DownloadError(String.valueOf(e));
        } finally {
            if (connection != null) {
                // Runs on both the success path and the failure path, so the connection is always
                // released.
                connection.disconnect();
            }
        }
    }
}
