/*
 * Contract for reporting an integer priority; callers decide how values compare.
 */
package com.galronor.sports.core;

public interface Prioritized {
    int getPriority();
}
