/*
 * A checked exception carrying a message, declared by GroupParser's parse methods.
 */
package com.galronor.sports.core;

/** Raised while parsing an autopilot expression. */
public class ExpressionVariableException extends Exception {
    public ExpressionVariableException(String message) {
        super(message);
    }
}
