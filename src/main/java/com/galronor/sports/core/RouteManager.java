/*
 * Collects every dispatched route, in order and with duplicates, in a public list; this class
 * never removes any.
 */
package com.galronor.sports.core;

import java.util.ArrayList;
import java.util.List;

/** Receives the routes of the running mini app. */
public class RouteManager {
    public final List<AppRoute> routes = new ArrayList<>();

    public void dispatchRoute(AppRoute route) {
        routes.add(route);
    }
}
