/*
 * Holds a shared synchronized set of event names. isAllowed returns false for null and otherwise
 * tests membership.
 */
package com.galronor.sports.core;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** Host events a mini app may send. */
public final class EventWhitelist {
    public static final Set<String> allowed = Collections.synchronizedSet(new HashSet<String>());

    private EventWhitelist() {
    }

    public static boolean isAllowed(String event) {
        return event != null && allowed.contains(event);
    }
}
