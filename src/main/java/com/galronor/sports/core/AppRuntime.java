/*
 * Process-wide holder of the mini-app route manager.
 */
package com.galronor.sports.core;

/** The mini-app runtime of this process; it has a route manager once a mini app runs. */
public final class AppRuntime {
    private static final AppRuntime INSTANCE = new AppRuntime();
    /**
     * Stays null until code outside this class assigns it, so callers of getRouteManager must
     * allow for null.
     */
    public RouteManager routeManager;

    public static AppRuntime getInstance() {
        return INSTANCE;
    }

    public RouteManager getRouteManager() {
        return routeManager;
    }
}
