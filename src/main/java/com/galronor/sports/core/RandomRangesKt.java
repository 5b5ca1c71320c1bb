package com.galronor.sports.core;

/** kotlin.ranges' coerceAtLeast for ints, as the check-in callbacks call it. */
public final class RandomRangesKt {
    private RandomRangesKt() {
    }

    public static int coerceAtLeast(int value, int minimumValue) {
        return Math.max(value, minimumValue);
    }
}
