/*
 * NONE is an anonymous implementation that overrides nothing.
 */
package com.galronor.sports.core;

/** Answers authentication challenges; NONE answers none. */
public interface Authenticator {
    Authenticator NONE = new Authenticator() {
    };
}
