/*
 * Forward-only cursor over a string: position starts at 0, peek returns null at the end, and
 * advance moves on without a bounds check, so a position past the end is reported by hasMore as
 * exhausted.
 */
package com.galronor.sports.core;

import androidx.annotation.Nullable;

public class StringCursor {
    public String text;
    public int position;

    public StringCursor(String text) {
        this.text = text;
    }

    public boolean hasMore() {
        return position < text.length();
    }

    public void skipWhitespace() {
        while (position < text.length() && Character.isWhitespace(text.charAt(position))) {
            ++position;
        }
    }

    @Nullable
    public Character peek() {
        if (hasMore()) {
            return text.charAt(position);
        }
        return null;
    }

    public void advance() {
        ++position;
    }

    public String describe() {
        return text + ", at index " + position;
    }
}
