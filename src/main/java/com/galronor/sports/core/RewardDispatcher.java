/*
 * dispatch takes nothing and returns nothing; the offer is its side effect.
 */
package com.galronor.sports.core;

/** A duty that offers its reward to the screens when it becomes current. */
public interface RewardDispatcher {
    void dispatch();
}
