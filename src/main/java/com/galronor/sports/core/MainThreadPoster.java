/*
 * Creates the main-looper Handler lazily and reuses it; synchronization makes concurrent first
 * calls share one instance, and posted work runs on the main thread.
 */
package com.galronor.sports.core;

import android.os.Handler;
import android.os.Looper;

/** The main thread's handler. */
public final class MainThreadPoster {
    private static Handler handler;

    private MainThreadPoster() {
    }

    public static synchronized Handler getHandler() {
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }
}
