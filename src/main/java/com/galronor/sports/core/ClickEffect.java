/*
 * A holder for the Listener type that cannot be instantiated, because its only constructor is
 * private.
 */
package com.galronor.sports.core;

/** Click effects: the listener told about a click before its animation starts. */
public final class ClickEffect {
    private ClickEffect() {
    }

    public interface Listener {
        void onClicked();
    }
}
