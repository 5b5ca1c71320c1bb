/*
 * Describes a connection target by host and port, and compares two targets while ignoring the
 * host.
 */
package com.galronor.sports.core;

/** The target of a connection: host and port. */
public class Address {
    public final String host;
    public final int port;

    public Address(String host, int port) {
        this.host = host;
        this.port = port;
    }

    /** Equal in everything but the host. */
    public boolean equalsNonHost(Address other) {
        // Only the port is compared, so host "a" port 80 matches host "b" port 80; a null other
        // gives false.
        return other != null && port == other.port;
    }
}
