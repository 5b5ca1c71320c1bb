package com.galronor.sports.core;

import kotlin.text.StringsKt;

/** The $default bridges of kotlin's string extensions, under the names decompiled code calls. */
public final class StringsExtensions {
    private StringsExtensions() {
    }

    /** Bit 2 of mask means ignoreCase was left at its default (false). */
    public static boolean endsWith$default(String s, String suffix, boolean ignoreCase, int mask, Object unused) {
        if ((mask & 2) != 0) {
            ignoreCase = false;
        }
        return StringsKt.endsWith(s, suffix, ignoreCase);
    }
}
