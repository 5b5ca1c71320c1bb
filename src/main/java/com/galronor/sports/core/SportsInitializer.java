/*
 * A start-up hook that loads the app config with the application context, so that context must
 * already be available when it runs.
 */
package com.galronor.sports.core;

import com.tormerio.app.framework.HSApplication;

/** Per-process start-up from EventProvider.onCreate (before Application.onCreate): loads the config. */
public final class SportsInitializer {
    private SportsInitializer() {
    }

    public static void init() {
        HSConfig.load(HSApplication.getContext());
    }
}
