/*
 * Holds a client config, the request and a web-socket flag as final fields; newRealCall is the
 * only way to build one, since the constructor is private.
 */
package com.galronor.sports.core;

/** A call of a client for one request. */
public final class RealCall implements Call {
    public final HttpClientConfig client;
    public final Request originalRequest;
    public final boolean forWebSocket;

    private RealCall(HttpClientConfig client, Request originalRequest, boolean forWebSocket) {
        this.client = client;
        this.originalRequest = originalRequest;
        this.forWebSocket = forWebSocket;
    }

    public static Call newRealCall(HttpClientConfig client, Request request, boolean forWebSocket) {
        return new RealCall(client, request, forWebSocket);
    }
}
