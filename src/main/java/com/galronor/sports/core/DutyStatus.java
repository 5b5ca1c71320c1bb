/*
 * Lists the three values a duty machine's status can take.
 */
package com.galronor.sports.core;

/**
 * Where a duty machine stands: IDLE (nothing to claim yet), ACTIVE (a reward can be claimed),
 * SLEEP (finished or switched off).
 */
public enum DutyStatus {
    IDLE,
    ACTIVE,
    SLEEP
}
