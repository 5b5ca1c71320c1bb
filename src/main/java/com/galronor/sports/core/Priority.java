/*
 * Priority constants whose ordinals follow the declared order, IMMEDIATE first.
 */
package com.galronor.sports.core;

public enum Priority {
    IMMEDIATE,
    HIGH,
    NORMAL,
    LOW,
    priority;
}
