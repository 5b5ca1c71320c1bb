/*
 * Declares the contract for one HTTP exchange. It covers request setup, such as headers, timeouts,
 * redirect following, caching and request output, then sending through sendRequest with an
 * HttpClient.HttpCallback. It also covers reading the response code, headers, body and error
 * stream. Behaviour depends on the implementing class, and the stream, response-code and body
 * readers may throw IOException.
 */
package com.galronor.sports.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

/**
 * Represents an HTTP connection.
 */
public interface HttpConnection {
    void addHeader(String name, String value);

    void disconnect();

    String getHeader(String name);

    String getHeaderField(String name);

    InputStream getInputStream() throws IOException;

    int getIntHeader(String name, int defaultValue);

    int getResponseCode() throws IOException;

    void sendRequest(String httpMethod, HttpClient.HttpCallback callback, String data, int timeout);

    void setCallback(String key, HttpClient.HttpCallback httpCallback);

    void setConnectTimeout(int timeout);

    void setReadTimeout(int timeout);

    void setInstanceFollowRedirects(boolean set);

    void setUseCaches(boolean usecaches);

    void setDoOutput(boolean dooutput);

    OutputStream getOutputStream() throws IOException;

    Map<String, List<String>> getHeaderFields();

    InputStream getErrorStream();

    String readBody() throws IOException;
}
