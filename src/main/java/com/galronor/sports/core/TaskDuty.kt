/*
 * run() does nothing by default, so a duty that takes no action need not override it; CallbackInfo
 * has no members.
 */
package com.galronor.sports.core

/**
 * The state and action behind one task row; SportsViewModel's event lives carry it.
 * status says what the row offers (IDLE: the task's action, ACTIVE: a reward to claim, SLEEP: done,
 * or cooling down until lastTriggerTime + intervalMs); run() acts on it.
 */
interface TaskDuty {
    var currentProgress: Int
    var targetProgress: Int
    var status: TaskState
    var lastTriggerTime: Long
    var intervalMs: Int
    var callbackInfo: CallbackInfo?

    fun run() {}
}

/** What a duty reports back to once run (no duty holds one yet). */
class CallbackInfo
