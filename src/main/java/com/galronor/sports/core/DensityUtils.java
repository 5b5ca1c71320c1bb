package com.galronor.sports.core;

/** Another name for DensityUtil's dp conversion. */
public final class DensityUtils {
    private DensityUtils() {
    }

    public static float dpToPx(float dp) {
        return DensityUtil.dpToPx(dp);
    }
}
