/*
 * A checked exception that carries only a message and is declared by GroupParser.
 */
package com.galronor.sports.core;

/** Raised while parsing an autopilot expression. */
public class ExpressionException extends Exception {
    public ExpressionException(String message) {
        super(message);
    }
}
