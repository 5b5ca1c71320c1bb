/*
 * Holds the ad log tag as a public mutable static; the private constructor blocks instances.
 */
package com.galronor.sports.core;

/** Log tag of the ad queues. */
public final class AdLogs {
    public static String tag = "AdManager";

    private AdLogs() {
    }
}
