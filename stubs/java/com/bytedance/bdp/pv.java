// Stand-in for the bytedance mini-app SDK: runs actions on the main thread or on a scheduler.
package com.bytedance.bdp;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class pv {
    /** Posts to the main thread. */
    public static void c(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void a(final nv action, Executor scheduler) {
        scheduler.execute(action::act);
    }
}
