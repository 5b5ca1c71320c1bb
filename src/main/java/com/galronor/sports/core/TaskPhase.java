/*
 * Has only two values; TaskItem starts each row at INITIAL.
 */
package com.galronor.sports.core;

/** The phase of a task row's countdown: INITIAL before one starts again. */
public enum TaskPhase {
    INITIAL,
    COUNTING
}
