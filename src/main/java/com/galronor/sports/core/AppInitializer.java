/*
 * Starts step counting with the application context; nothing else runs here.
 */
package com.galronor.sports.core;

/** Initialisation that runs in the main process only. */
public final class AppInitializer {
    private AppInitializer() {
    }

    public static void initialize() {
        StepCounter.start(com.tormerio.app.framework.HSApplication.getContext());
    }
}
