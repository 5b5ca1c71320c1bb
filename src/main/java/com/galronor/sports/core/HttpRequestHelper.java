/*
 * Names the HTTP methods an engine opens with and parses strings into URLs.
 */
package com.galronor.sports.core;

import java.net.MalformedURLException;
import java.net.URL;

public class HttpRequestHelper {
    public enum Method {
        GET, POST, PUT, DELETE, HEAD
    }

    /**
     * Throws MalformedURLException for a string java.net.URL cannot parse.
     */
    public static URL toUrl(String url) throws MalformedURLException {
        return new URL(url);
    }
}
