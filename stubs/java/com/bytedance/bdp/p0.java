// Stand-in for the bytedance mini-app SDK: the background scheduler.
package com.bytedance.bdp;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class p0 {
    private static final Executor BACKGROUND = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "bdp-background");
        t.setDaemon(true);
        return t;
    });

    public static Executor b() {
        return BACKGROUND;
    }
}
