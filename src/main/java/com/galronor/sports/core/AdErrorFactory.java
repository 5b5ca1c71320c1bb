/*
 * Builds AdError instances whose message is only the code; for example, 3 gives "ad error 3".
 */
package com.galronor.sports.core;

/** Ad errors by code. */
public final class AdErrorFactory {
    private AdErrorFactory() {
    }

    public static AdError create(int code) {
        return new AdError(code, "ad error " + code);
    }
}
