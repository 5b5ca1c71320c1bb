// Stand-in for the bytedance mini-app SDK: the schedulers (the background one is p0's).
package com.bytedance.bdp;

import java.util.concurrent.Executor;

public class SchedulerProvider {
    public static Executor background() {
        return p0.b();
    }
}
