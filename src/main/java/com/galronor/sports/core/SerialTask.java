/*
 * One-method task interface whose run method carries the SerialThread annotation.
 */
package com.galronor.sports.core;

import net.appcloudbox.autopilot.annotation.SerialThread;

public interface SerialTask {
    @SerialThread
    void run();
}
