/*
 * Scans digits and at most one dot from the cursor and returns them as a constant expression, or
 * null when no number starts there.
 */
package com.galronor.sports.core;

import net.appcloudbox.autopilot.math.expression.MathExpression;

/** Reads a decimal number (digits with an optional fraction) at the cursor. */
public final class NumberParser {
    private NumberParser() {
    }

    public static MathExpression parseNumber(StringCursor cursor) throws ExpressionSyntaxException {
        int start = cursor.position;
        boolean dot = false;
        for (Character c = cursor.peek(); c != null; c = cursor.peek()) {
            // A second dot ends the number, so "1.2.3" reads "1.2" and leaves the cursor on the
            // second dot.
            if (c == '.' && !dot) {
                dot = true;
            } else if (!Character.isDigit(c)) {
                break;
            }
            cursor.advance();
        }
        if (cursor.position == start) {
            return null;
        }
        String text = cursor.text.substring(start, cursor.position);
        // A lone dot is the only scanned text Double.parseDouble would reject; "5." and ".5" read
        // as 5.0 and 0.5.
        if (text.equals(".")) {
            throw new ExpressionSyntaxException("Bad number: " + cursor.describe());
        }
        return new ConstantExpression(Double.parseDouble(text));
    }
}
