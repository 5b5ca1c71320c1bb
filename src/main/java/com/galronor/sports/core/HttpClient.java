package com.galronor.sports.core;

/** Holder of the HTTP response callback type used by HttpConnection. */
public class HttpClient {
    /** Receives the outcome of a request. */
    public interface HttpCallback {
    }
}
