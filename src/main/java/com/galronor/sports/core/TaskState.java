/*
 * ServerTaskDuty maps bean status 1 and 2 to ACTIVE and SLEEP, and every other value to IDLE.
 */
package com.galronor.sports.core;

/**
 * Where a coin task stands: IDLE (nothing to claim yet), ACTIVE (a reward can be claimed),
 * SLEEP (done for today or switched off). The same three values as {@link DutyStatus}.
 */
public enum TaskState {
    IDLE,
    ACTIVE,
    SLEEP
}
