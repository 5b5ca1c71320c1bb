/*
 * Holds only the CancelableTask type; the class itself cannot be instantiated.
 */
package com.galronor.sports.core;

/** Animation control: a pending task that a click cancels before its animation starts. */
public final class AnimationController {
    private AnimationController() {
    }

    public interface CancelableTask {
        void cancel();
    }
}
