package com.galronor.sports.core;

/** HTTP request methods. */
public final class HttpVerb {
    private HttpVerb() {
    }

    public enum Method {
        GET, POST
    }
}
