/*
 * Holds the Address it connects to, fixed at construction.
 */
package com.galronor.sports.core;

/** A pooled connection to an address. */
public class RealConnection {
    public final Address address;

    public RealConnection(Address address) {
        this.address = address;
    }
}
