/*
 * A single-method interface, so a lambda can implement it.
 */
package com.galronor.sports.core;

/** A component of an EngineKey, identified by its id. */
public interface DecoderKey {
    String getId();
}
