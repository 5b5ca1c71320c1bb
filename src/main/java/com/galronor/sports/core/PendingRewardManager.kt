/*
 * Holds at most one pending reward task; setting another replaces it, and null clears it.
 */
package com.galronor.sports.core

/** The short-video coin reward waiting for the ring to fill: its owner sets it, the ring runs it. */
object PendingRewardManager {
    private var task: Runnable? = null

    fun setPendingTask(task: Runnable?) {
        this.task = task
    }

    fun pendingTask(): Runnable? = task
}
