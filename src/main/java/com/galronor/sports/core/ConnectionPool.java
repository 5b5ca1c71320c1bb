/*
 * Holds open connections in a deque guarded by the pool's monitor. put adds one, get hands back
 * the first whose address matches, and connectionBecameIdle takes one out again.
 */
package com.galronor.sports.core;

import java.net.Socket;
import java.util.ArrayDeque;
import java.util.Deque;

/** Keeps connections for reuse by address. Idle connections are evicted at once. */
public final class ConnectionPool {
    public final Cleaner cleaner = new Cleaner();
    private final Deque<RealConnection> connections = new ArrayDeque<>();

    public synchronized boolean connectionBecameIdle(RealConnection connection) {
        // Reports true whether or not the connection was in the pool.
        connections.remove(connection);
        return true;
    }

    public synchronized RealConnection get(Address address, StreamAllocation streamAllocation, RequestContext context) {
        for (RealConnection connection : connections) {
            // The host must match and equalsNonHost must hold as well; the earliest added match
            // wins, and null means no pooled connection fits.
            if (connection.address.host.equals(address.host) && connection.address.equalsNonHost(address)) {
                return connection;
            }
        }
        return null;
    }

    /** No connection is shared between calls here, so there is never a duplicate socket to close. */
    public Socket deduplicate(Address address, StreamAllocation streamAllocation) {
        return null;
    }

    public synchronized void put(RealConnection connection) {
        connections.add(connection);
    }
}
