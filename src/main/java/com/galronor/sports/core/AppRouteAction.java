/*
 * Runs as the action named "onAppRoute" and hands its stored AppRoute to the runtime's
 * RouteManager, doing nothing when the runtime has no route manager.
 */
package com.galronor.sports.core;

public class AppRouteAction implements NamedAction {

    public AppRoute route;

    public AppRouteAction(AppRoute route) {
        this.route = route;
    }

    @Override
    public void act() {
        RouteManager router = AppRuntime.getInstance().getRouteManager();
        if (router != null) {
            router.dispatchRoute(route);
        }
    }

    @Override
    public String getName() {
        return "onAppRoute";
    }
}
