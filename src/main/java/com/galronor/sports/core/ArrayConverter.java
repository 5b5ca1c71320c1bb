/*
 * List helpers for arrays.
 */
package com.galronor.sports.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class ArrayConverter {
    private ArrayConverter() {
    }

    public static <T> List<T> emptyList() {
        // Returns the shared immutable empty list; adding to it throws.
        return Collections.emptyList();
    }

    /** A new mutable list of the items, in array order. */
    public static <T> ArrayList<T> toList(T[] items) {
        // The array is copied, so later changes to the list do not write back into the array.
        return new ArrayList<>(Arrays.asList(items));
    }
}
