/*
 * Adapts one HttpURLConnection to HttpRequestEngine. open or openWithProxy must run first: it
 * creates the connection, sets the method and 60-second connect and read timeouts. Every other
 * method delegates directly to the stored connection. Failures while opening are sent to Analytics
 * and not rethrown, so the connection may then be null or only partly set up when later calls use
 * it.
 */
package com.galronor.sports.core;

import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class HttpUrlConnectionEngine implements HttpRequestEngine {

    /**
     * Connection from the last open call; null before any open succeeds in creating one.
     */
    public HttpURLConnection connection;
    @Override
    public void open(String rawUrl, HttpRequestHelper.Method requestMethod) {
        // Empty host and port 0 fail the proxy check, so this opens a direct connection.
        openWithProxy(rawUrl, requestMethod, "", 0);
    }
    @Override
    public void openWithProxy(String rawUrl, HttpRequestHelper.Method requestMethod, String proxyHost, int proxyPort) {
        try {
            URL url = HttpRequestHelper.toUrl(rawUrl);

            // Both parts are needed: a host with port 0 still connects directly.
            if (!TextUtils.isEmpty(proxyHost) && proxyPort > 0) {
                connection = (HttpURLConnection) url.openConnection(new Proxy(Proxy.Type.HTTP,
                        new InetSocketAddress(proxyHost, proxyPort)));
            } else {
                connection = (HttpURLConnection) url.openConnection();
            }
            connection.setRequestMethod(requestMethod.toString());
            // Both timeouts are 60000 ms; setConnectTimeout and setReadTimeout below can change
            // them after opening.
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(60000);
        } catch (Exception e) {
            // Catches every exception from URL parsing, opening and setting the method, including
            // an unknown method name.
            Analytics.logEvent("AndroidHttpRequestEngine_CreateFailed", "Exception", e.toString());
        }
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        // HttpURLConnection only allows this after setDoOutput(true); otherwise it throws
        // ProtocolException.
        return connection.getOutputStream();
    }

    @Override
    public Map<String, List<String>> getHeaderFields() {
        return connection.getHeaderFields();
    }

    @Override
    public String getResponseMessage() throws IOException {
        return connection.getResponseMessage();
    }

    @Override
    public String getRequestProperty(String key) {
        return connection.getRequestProperty(key);
    }

    @Override
    public int getResponseCode() throws IOException {
        // Connects first if not yet connected; HttpURLConnection returns -1 when the response is
        // not valid HTTP.
        return connection.getResponseCode();
    }

    @Override
    public void setUseCaches(boolean useCaches) {
        connection.setUseCaches(useCaches);
    }

    @Override
    public void disconnect() {
        connection.disconnect();
    }

    @Override
    public InputStream getErrorStream() {
        // HttpURLConnection returns null here when there is no error body or no connection.
        return connection.getErrorStream();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return connection.getInputStream();
    }

    @Override
    public void setRequestProperty(String key, String value) {
        connection.setRequestProperty(key, value);
    }

    @Override
    public void setReadTimeout(int readTimeoutInMillis) {
        connection.setReadTimeout(readTimeoutInMillis);
    }


    @Override
    public void setInstanceFollowRedirects(boolean followRedirects) {
        connection.setInstanceFollowRedirects(followRedirects);
    }

    @Override
    public void setConnectTimeout(int connectTimeoutInMillis) {
        connection.setConnectTimeout(connectTimeoutInMillis);
    }

    @Override
    public String getHeaderField(String key) {
        return connection.getHeaderField(key);
    }

    @Override
    public int getIntHeader(String key,int defaultValue) {
        // Returns defaultValue when the header is missing or not a number.
        return connection.getHeaderFieldInt(key, defaultValue);
    }

    @Override
    public void setDoOutput(boolean doOutput) {
        connection.setDoOutput(doOutput);
    }

}
