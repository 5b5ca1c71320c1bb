/*
 * Static helpers for unmodifiable lists, for AssertionErrors that carry a cause, and for turning a
 * duration into whole milliseconds.
 */
package com.galronor.sports.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class HttpUtil {
    private HttpUtil() {
    }

    @SafeVarargs
    public static <T> List<T> immutableListOf(T... elements) {
        // The array is cloned because Arrays.asList would otherwise stay backed by the caller's
        // array.
        return Collections.unmodifiableList(Arrays.asList(elements.clone()));
    }

    public static <T> List<T> toImmutableList(List<T> list) {
        // Copied first, so later changes to the given list do not show through.
        return Collections.unmodifiableList(new ArrayList<>(list));
    }

    public static AssertionError assertionError(String message, Exception e) {
        AssertionError error = new AssertionError(message);
        // AssertionError's String constructor sets no cause, so the cause is attached here.
        error.initCause(e);
        return error;
    }

    /** The duration in milliseconds; rejects negative, too large and non-zero sub-millisecond values. */
    public static int checkDuration(String name, long duration, TimeUnit unit) {
        if (duration < 0) {
            throw new IllegalArgumentException(name + " < 0");
        }
        if (unit == null) {
            throw new NullPointerException("unit == null");
        }
        // Truncates, so 1500 microseconds become 1 ms.
        long millis = unit.toMillis(duration);
        if (millis > Integer.MAX_VALUE) {
            throw new IllegalArgumentException(name + " too large.");
        }
        // A positive duration under a millisecond would truncate to 0, so it is refused: 500
        // microseconds throws, while a duration of exactly 0 passes.
        if (millis == 0 && duration > 0) {
            throw new IllegalArgumentException(name + " too small.");
        }
        return (int) millis;
    }
}
