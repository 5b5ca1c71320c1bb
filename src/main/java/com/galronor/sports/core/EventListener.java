/*
 * Provides NONE, a listener with no behaviour, and asFactory, which returns the same listener for
 * every call.
 */
package com.galronor.sports.core;

/** Listener of a call's events. */
public abstract class EventListener {
    public static final EventListener NONE = new EventListener() {
    };

    public interface Factory {
        EventListener create(Call call);
    }

    public static Factory asFactory(final EventListener listener) {
        return call -> listener;
    }
}
