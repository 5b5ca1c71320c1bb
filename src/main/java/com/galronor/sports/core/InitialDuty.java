/*
 * Holds one shared instance and adds no behaviour of its own to BaseDuty.
 */
package com.galronor.sports.core;

/** The state of a task machine before its task data came: nothing to do. */
public final class InitialDuty extends BaseDuty {
    public static final InitialDuty INSTANCE = new InitialDuty();
}
