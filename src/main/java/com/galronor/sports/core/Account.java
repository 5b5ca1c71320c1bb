/*
 * Ties an AccountId to a registry of services keyed by class. The constructor registers one
 * EventLogger, so getService(EventLogger.class) always returns it.
 */
package com.galronor.sports.core;

import java.util.HashMap;
import java.util.Map;

/** One autopilot account and the services it owns (its event logger). */
public class Account {
    private final AccountId id;
    private final Map<Class<?>, Object> services = new HashMap<>();

    public Account(AccountId id) {
        this.id = id;
        services.put(EventLogger.class, new EventLogger());
    }

    public AccountId getId() {
        return id;
    }

    /** The account's service of that class, or null when it has none. */
    public <T> T getService(Class<T> type) {
        // type.cast passes null through, so a class with no registered service gives null.
        return type.cast(services.get(type));
    }
}
