/*
 * Parses a variable name at the cursor into an expression node. The node looks up the variable's
 * numeric value each time it is evaluated, not when it is parsed.
 */
package com.galronor.sports.core;

import java.util.Map;

import net.appcloudbox.autopilot.math.expression.MathExpression;

/** Reads an identifier (letters, digits, '_' and '.', not starting with a digit); its value comes from the variables. */
public final class VariableParser {
    private VariableParser() {
    }

    public static MathExpression parseVariable(StringCursor cursor) throws ExpressionFunctionException {
        int start = cursor.position;
        Character c = cursor.peek();
        if (c == null || !(Character.isLetter(c) || c == '_')) {
            // Returning null with the cursor unmoved tells the caller that no identifier starts
            // here.
            return null;
        }
        // Dots belong to the name, so "user.age" is read as one variable.
        for (; c != null && (Character.isLetterOrDigit(c) || c == '_' || c == '.'); c = cursor.peek()) {
            cursor.advance();
        }
        final String name = cursor.text.substring(start, cursor.position);
        // A name followed by '(' is rejected as an unknown function rather than read as a
        // variable.
        if (c != null && c == '(') {
            throw new ExpressionFunctionException("Unknown function " + name + ": " + cursor.describe());
        }
        return new MathExpression() {
            @Override
            public double o(Map<String, ?> variables) {
                Object value = variables.get(name);
                // A variable that is missing, or that holds a non-number such as a Boolean or a
                // String, makes every evaluation fail.
                if (!(value instanceof Number)) {
                    throw new IllegalArgumentException("No numeric value for variable " + name);
                }
                return ((Number) value).doubleValue();
            }
        };
    }
}
