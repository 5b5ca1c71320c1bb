/*
 * A checked exception with a message; GroupParser throws it for a missing operand or ')'.
 */
package com.galronor.sports.core;

/** Raised while parsing an autopilot expression. */
public class ExpressionSyntaxException extends Exception {
    public ExpressionSyntaxException(String message) {
        super(message);
    }
}
