/*
 * NO_COOKIES overrides nothing, so the interface declares no abstract method.
 */
package com.galronor.sports.core;

/** Stores cookies; NO_COOKIES keeps none. */
public interface CookieJar {
    CookieJar NO_COOKIES = new CookieJar() {
    };
}
