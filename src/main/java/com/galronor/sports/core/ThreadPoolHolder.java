/*
 * A lazily built singleton that starts two HandlerThreads once, on the first getInstance(), and
 * keeps a Handler on each, plus one on the main looper. Work posted to any one handler runs in
 * order on that handler's thread. The threads are never quit in this code, so they keep running
 * for the life of the process.
 */
package com.galronor.sports.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/** The shared handlers: a worker thread, a callback thread and the main thread. */
public final class ThreadPoolHolder {
    private static ThreadPoolHolder instance;
    private final Handler workHandler;
    private final Handler callbackHandler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ThreadPoolHolder() {
        HandlerThread work = new HandlerThread("sports-work");
        // Started before getLooper(), which waits until the thread's looper is ready.
        work.start();
        workHandler = new Handler(work.getLooper());
        HandlerThread callback = new HandlerThread("sports-callback");
        callback.start();
        callbackHandler = new Handler(callback.getLooper());
    }

    /**
     * Synchronized so that two first callers cannot start two sets of threads.
     */
    public static synchronized ThreadPoolHolder getInstance() {
        if (instance == null) {
            instance = new ThreadPoolHolder();
        }
        return instance;
    }

    public Handler getWorkHandler() {
        return workHandler;
    }

    public Handler getCallbackHandler() {
        return callbackHandler;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }
}
