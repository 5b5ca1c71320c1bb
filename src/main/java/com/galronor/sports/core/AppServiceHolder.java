/*
 * Process-wide registry that maps a service type to one instance, plus the current mini app.
 */
package com.galronor.sports.core;

import java.util.HashMap;
import java.util.Map;

/** The services of the mini-app runtime by type, and the current mini app. */
public final class AppServiceHolder {
    private static final AppServiceHolder INSTANCE = new AppServiceHolder();
    private final Map<Class<?>, Object> services = new HashMap<>();
    public MiniAppInfo currentApp;

    public static AppServiceHolder getInstance() {
        return INSTANCE;
    }

    public MiniAppInfo getCurrentApp() {
        return currentApp;
    }

    public synchronized <T> T getService(Class<T> type) {
        // An unregistered type gives null, since casting null succeeds.
        return type.cast(services.get(type));
    }

    public synchronized <T> void putService(Class<T> type, T service) {
        // A second registration for the same type replaces the first.
        services.put(type, service);
    }
}
