package com.galronor.sports.core;

/** Parameter checks under the short names some files call (kotlin.jvm.internal.Intrinsics's). */
public final class Intrinsics {
    private Intrinsics() {
    }

    /** Same as checkNotNullParameter. */
    public static void oo(Object value, String paramName) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, paramName);
    }

    /** Same as checkNotNullExpressionValue. */
    public static void o0(Object value, String expression) {
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    /** Null-safe equals. */
    public static boolean areEqual(Object first, Object second) {
        return kotlin.jvm.internal.Intrinsics.areEqual(first, second);
    }
}
