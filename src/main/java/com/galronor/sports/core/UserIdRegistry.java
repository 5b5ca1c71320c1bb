/*
 * Keeps the customer user id for the whole process and pushes each new value, together with a
 * change counter, to the registered listeners.
 */
package com.galronor.sports.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the customer user id. A listener hears the current id at once when one is known, and
 * every listener hears each change.
 */
public final class UserIdRegistry {
    public interface Listener {
        void onUserIdChanged(String customerUserId, int distinctUserId);
    }

    private static final List<Listener> listeners = new ArrayList<>();
    private static String customerUserId;
    /** Counts the distinct ids this process has seen. */
    private static int distinctUserId;

    private UserIdRegistry() {
    }

    /**
     * Listeners are never removed here, and a listener added twice is called twice.
     */
    public static synchronized void addListener(Listener listener) {
        listeners.add(listener);
        if (customerUserId != null) {
            listener.onUserIdChanged(customerUserId, distinctUserId);
        }
    }

    public static synchronized void setCustomerUserId(String id) {
        // Null and a repeat of the current id are ignored, so listeners hear only real changes.
        if (id == null || id.equals(customerUserId)) {
            return;
        }
        customerUserId = id;
        // Counts accepted changes: ids A, then B, then A again give 1, 2, 3.
        distinctUserId++;
        // The loop runs over a copy, so a listener that adds another listener from its callback
        // does not disturb it. Callbacks run while the class lock is held.
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onUserIdChanged(id, distinctUserId);
        }
    }

    public static synchronized String getCustomerUserId() {
        return customerUserId;
    }
}
