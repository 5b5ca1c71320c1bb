package com.galronor.sports.core;

import kotlin.jvm.internal.Intrinsics;

/** Null-check aliases of kotlin.jvm.internal.Intrinsics used by decompiled code. */
public final class NullChecks {
    private NullChecks() {
    }

    public static void checkValue(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void checkParameter(Object value, String paramName) {
        Intrinsics.checkNotNullParameter(value, paramName);
    }

    public static void throwNullPointer() {
        throw new NullPointerException();
    }
}
