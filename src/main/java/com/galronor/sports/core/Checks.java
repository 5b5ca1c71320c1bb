package com.galronor.sports.core;

import kotlin.jvm.internal.Intrinsics;

/** Parameter and equality checks of kotlin.jvm.internal.Intrinsics used by decompiled code. */
public final class Checks {
    private Checks() {
    }

    public static void checkNotNull(Object value, String paramName) {
        Intrinsics.checkNotNullParameter(value, paramName);
    }

    public static boolean areEqual(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }
}
