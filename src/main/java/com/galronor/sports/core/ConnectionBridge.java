/*
 * Exposes pool, header, TLS spec and response-builder operations through one abstract object. Each
 * method takes the object it acts on as its first argument, so callers go through instance instead
 * of those classes' members. Every call goes to the static instance, which must be set before the
 * first one.
 */
package com.galronor.sports.core;

import java.net.Socket;

import javax.net.ssl.SSLSocket;

/** Gives the client's internals access to package members; HttpClientConfig installs the instance. */
public abstract class ConnectionBridge {
    /**
     * A plain mutable static, neither final nor volatile; while it is null, every call through it
     * fails.
     */
    public static ConnectionBridge instance;

    public abstract void addLenient(HttpHeaders.Builder builder, String line);

    public abstract void addLenient(HttpHeaders.Builder builder, String name, String value);

    public abstract boolean connectionBecameIdle(ConnectionPool pool, RealConnection connection);

    public abstract RealConnection get(ConnectionPool pool, Address address, StreamAllocation streamAllocation, RequestContext context);

    public abstract void applySpec(ConnectionSpec spec, SSLSocket sslSocket, boolean isFallback);

    /**
     * Compare ConnectionPool.deduplicate, which always returns null.
     */
    public abstract Socket deduplicate(ConnectionPool pool, Address address, StreamAllocation streamAllocation);

    public abstract void put(ConnectionPool pool, RealConnection connection);

    public abstract boolean equalsNonHost(Address a, Address b);

    public abstract int code(Response.Builder responseBuilder);

    public abstract Cleaner getCleaner(ConnectionPool pool);
}
