// Stand-in for the bytedance mini-app SDK: runs a task on a scheduler.
package com.bytedance.bdp;

import java.util.concurrent.Executor;

public class TaskExecutor {
    public static void execute(Runnable task, Executor scheduler, boolean logIfSlow) {
        scheduler.execute(task);
    }
}
