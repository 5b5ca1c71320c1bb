/*
 * Holds one shared instance, SYSTEM, made from an anonymous class that adds nothing to the
 * interface.
 */
package com.galronor.sports.core;

/** Resolves host names; SYSTEM uses the system resolver. */
public interface Dns {
    Dns SYSTEM = new Dns() {
    };
}
