/*
 * Parses a parenthesised expression into a tree of MathExpression nodes by recursive descent.
 * parseGroup reads '(' and then a sum of terms. parseTerm reads a product of operands. operand
 * asks MathExpressionParser for each single operand. Each operator becomes an anonymous node whose
 * o evaluates both children with the same variables map and combines their results.
 */
package com.galronor.sports.core;

import java.util.Map;

import net.appcloudbox.autopilot.math.expression.MathExpression;

/** Reads "(" expression ")" at the cursor; the expression uses + - * / over signed operands. */
public final class GroupParser {
    private GroupParser() {
    }

    public static MathExpression parseGroup(StringCursor cursor) throws ExpressionException, ExpressionSyntaxException,
            ExpressionFunctionException, ExpressionVariableException {
        Character c = cursor.peek();
        // Returns null without moving the cursor when it is not at '(', so the caller can try
        // other forms.
        if (c == null || c != '(') {
            return null;
        }
        cursor.advance();
        // Parsing a full term before looking for '+' or '-' gives '*' and '/' higher precedence.
        // "(2+3*4)" becomes 2+(3*4) = 14.
        MathExpression result = parseTerm(cursor);
        cursor.skipWhitespace();
        // The loop folds to the left, so "(8-3-2)" becomes (8-3)-2 = 3, not 8-(3-2).
        for (c = cursor.peek(); c != null && (c == '+' || c == '-'); c = cursor.peek()) {
            cursor.advance();
            result = binary(c, result, parseTerm(cursor));
            cursor.skipWhitespace();
        }
        // For example, "(1+2" reaches the end, so c is null and this throws.
        if (c == null || c != ')') {
            throw new ExpressionSyntaxException("Expected ')': " + cursor.describe());
        }
        cursor.advance();
        return result;
    }

    private static MathExpression parseTerm(StringCursor cursor) throws ExpressionException, ExpressionSyntaxException,
            ExpressionFunctionException, ExpressionVariableException {
        MathExpression result = operand(cursor);
        cursor.skipWhitespace();
        // Also folds to the left: "(8/4/2)" becomes (8/4)/2 = 1.
        for (Character c = cursor.peek(); c != null && (c == '*' || c == '/'); c = cursor.peek()) {
            cursor.advance();
            result = binary(c, result, operand(cursor));
            cursor.skipWhitespace();
        }
        return result;
    }

    private static MathExpression operand(StringCursor cursor) throws ExpressionException, ExpressionSyntaxException,
            ExpressionFunctionException, ExpressionVariableException {
        MathExpression operand = MathExpressionParser.parse(cursor);
        // A null here means MathExpressionParser found nothing it could read at the cursor.
        if (operand == null) {
            throw new ExpressionSyntaxException("Expected an operand: " + cursor.describe());
        }
        return operand;
    }

    private static MathExpression binary(final char op, final MathExpression left, final MathExpression right) {
        return new MathExpression() {
            @Override
            public double o(Map<String, ?> variables) {
                double a = left.o(variables);
                double b = right.o(variables);
                switch (op) {
                    case '+':
                        return a + b;
                    case '-':
                        return a - b;
                    case '*':
                        return a * b;
                    default:
                        // Only '/' reaches the default case. Division by zero yields Infinity or
                        // NaN rather than an exception.
                        return a / b;
                }
            }
        };
    }
}
