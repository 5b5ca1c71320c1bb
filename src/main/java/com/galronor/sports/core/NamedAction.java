/*
 * Lets callers run an action and show it by its name.
 */
package com.galronor.sports.core;

/** An action with a name. */
public interface NamedAction {
    void act();

    String getName();
}
