/*
 * Parses one signed operand from a StringCursor. It first consumes any run of '+' and '-' signs,
 * with whitespace allowed between them, and then tries NumberParser, GroupParser and
 * VariableParser in that order. A constant result is folded into a new ConstantExpression with the
 * sign applied, and any other result is wrapped in a ScaledExpression with a factor of +1 or -1.
 */
package com.galronor.sports.core;

import androidx.annotation.Nullable;

import java.util.HashMap;

import net.appcloudbox.autopilot.math.expression.MathExpression;

public class MathExpressionParser {
    @Nullable
    public static MathExpression parse(StringCursor cursor) throws ExpressionException, ExpressionSyntaxException,
            ExpressionFunctionException, ExpressionVariableException {
        // Sign factor, starting at +1 and flipped by each '-'; for "- -3" it goes 1, -1, 1.
        double negativeCount = 1;
        cursor.skipWhitespace();
        for (Character c = cursor.peek(); c != null; c = cursor.peek()) {
            if (c == '+') {
                cursor.advance();
            } else if (c == '-') {
                cursor.advance();
                negativeCount *= -1;
            } else {
                break;
            }
            cursor.skipWhitespace();
        }

        MathExpression valueExpression = NumberParser.parseNumber(cursor);
        if (valueExpression == null) {
            valueExpression = GroupParser.parseGroup(cursor);
        }
        if (valueExpression == null) {
            valueExpression = VariableParser.parseVariable(cursor);
        }

        if (valueExpression != null) {
            if (valueExpression instanceof ConstantExpression) {
                // Constants are folded here, so "-5" produces one ConstantExpression instead of a
                // ScaledExpression around 5.
                return new ConstantExpression(negativeCount * valueExpression.o(new HashMap<>()));
            }
            return new ScaledExpression(negativeCount, valueExpression);
        }

        // The signs consumed above are not given back, so on a null result the cursor stays past
        // them.
        return null;
    }
}
