/*
 * A single shared holder whose public jsCore is null until assigned; getJsCore() reads it without
 * synchronisation.
 */
package com.galronor.sports.core;

/** Holds the JS core while a mini app runs. */
public final class BridgeProvider {
    private static final BridgeProvider INSTANCE = new BridgeProvider();
    public JsCore jsCore;

    public static BridgeProvider getInstance() {
        return INSTANCE;
    }

    public JsCore getJsCore() {
        return jsCore;
    }
}
