/*
 * Both phases are fixed at 1, so any caller scaling by them draws the full values at once.
 */
package com.galronor.sports.core;

/** The phases of a chart's build-up animation (1 = fully drawn; this chart draws at once). */
public class ChartAnimator {
    public float getPhaseX() {
        return 1f;
    }

    public float getPhaseY() {
        return 1f;
    }
}
