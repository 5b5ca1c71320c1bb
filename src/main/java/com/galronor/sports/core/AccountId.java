/*
 * Wraps a non-empty string as a value: equality and hash come from that string, and toString gives
 * it back unchanged.
 */
package com.galronor.sports.core;

import android.text.TextUtils;

/** The id of an autopilot account, as its string form names it. */
public final class AccountId {
    private final String id;

    /**
     * The constructor is private, so fromString is the only way in, and the held string is never
     * null or empty.
     */
    private AccountId(String id) {
        this.id = id;
    }

    /** The id named by the string; null for a null or empty string. */
    public static AccountId fromString(String id) {
        return TextUtils.isEmpty(id) ? null : new AccountId(id);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AccountId && ((AccountId) o).id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id;
    }
}
