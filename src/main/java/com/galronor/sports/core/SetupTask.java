/*
 * A start-up step that passes the application context, cast to Application, to the tracker's
 * holder; the cast needs HSApplication's context to be the Application itself.
 */
package com.galronor.sports.core;

import android.app.Application;

import com.tormerio.app.framework.HSApplication;

/** Per-process start-up step from EventProvider.onCreate: hands the Application to the Trident tracker. */
public class SetupTask implements Runnable {
    @Override
    public void run() {
        AppHolder.setApplication((Application) HSApplication.getContext());
    }
}
