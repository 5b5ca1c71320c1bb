/*
 * Abstracts an HTTP connection behind methods named like those of java.net.HttpURLConnection.
 * Callers open a URL with a Method, directly or through a proxy host and port. They then set
 * timeouts, headers and caching, write a body, and read the code, headers and streams.
 */
package com.galronor.sports.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

/** A request engine: opens a connection to a URL (directly or through a proxy) and exposes it. */
public interface HttpRequestEngine {
    void open(String url, HttpRequestHelper.Method method);

    void openWithProxy(String url, HttpRequestHelper.Method method, String proxyHost, int proxyPort);

    OutputStream getOutputStream() throws IOException;

    Map<String, List<String>> getHeaderFields();

    String getResponseMessage() throws IOException;

    String getRequestProperty(String key);

    int getResponseCode() throws IOException;

    void setUseCaches(boolean useCaches);

    void disconnect();

    /**
     * Unlike getInputStream, it declares no IOException.
     */
    InputStream getErrorStream();

    InputStream getInputStream() throws IOException;

    void setRequestProperty(String key, String value);

    /**
     * Timeouts here and in setConnectTimeout are in milliseconds.
     */
    void setReadTimeout(int millis);

    void setInstanceFollowRedirects(boolean followRedirects);

    void setConnectTimeout(int millis);

    String getHeaderField(String key);

    int getIntHeader(String key, int defaultValue);

    void setDoOutput(boolean doOutput);
}
