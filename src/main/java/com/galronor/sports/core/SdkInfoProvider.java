/*
 * Holds a fixed tracker version string as a compile-time constant; the class cannot be
 * instantiated.
 */
package com.galronor.sports.core;

/** The Trident tracker's SDK version (the app's own versions: {@link AppVersionHelper}). */
public final class SdkInfoProvider {
    /** The version of the Trident tracker code in this app. */
    public static final String SDK_VERSION = "1.0.0";

    private SdkInfoProvider() {
    }
}
