/*
 * A checked exception that carries just a message; GroupParser's parse methods declare it.
 */
package com.galronor.sports.core;

/** Raised while parsing an autopilot expression. */
public class ExpressionFunctionException extends Exception {
    public ExpressionFunctionException(String message) {
        super(message);
    }
}
