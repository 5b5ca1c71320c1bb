/*
 * Exercises MathExpressionParser over a StringCursor, evaluating each parsed expression with o
 * against a map where steps is 500. A lone run of signs or a leading operator yields null. An
 * unclosed bracket throws ExpressionSyntaxException, and max with one argument throws
 * ExpressionFunctionException.
 */
package com.galronor.sports.core;

import static org.junit.Assert.*;

import net.appcloudbox.autopilot.math.expression.MathExpression;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MathExpressionParserTest {
    private static final Map<String, Double> VARS = Collections.singletonMap("steps", 500.0);

    private static double eval(String text) throws Exception {
        return MathExpressionParser.parse(new StringCursor(text)).o(VARS);
    }

    @Test
    public void signedOperandsFoldSignsAndEvaluate() throws Exception {
        // Two minus signs and a plus cancel to +3.5, and a signed literal is folded into a
        // ConstantExpression at parse time.
        MathExpression constant = MathExpressionParser.parse(new StringCursor(" - -+3.5"));
        assertTrue(constant instanceof ConstantExpression);
        assertEquals(3.5, constant.o(VARS), 0);
        assertEquals(-500, eval("-steps"), 0);
        // -(2 + 500 * 2) = -1002, so multiplication binds before addition and the sign applies to
        // the whole bracket.
        assertEquals(-1002, eval("-(2 + steps * 2)"), 0);
        assertEquals(0.25, eval("(1 / (2 + 2))"), 0);
    }

    @Test
    public void nothingToParseAndSyntaxErrors() throws Exception {
        // Signs with no operand after them return null, yet the cursor has still consumed them:
        // position 2 is past both the space and the minus.
        StringCursor cursor = new StringCursor(" -");
        assertNull(MathExpressionParser.parse(cursor));
        assertEquals(2, cursor.position);
        assertNull(MathExpressionParser.parse(new StringCursor("*3")));
        try {
            eval("(1 + 2");
            fail();
        } catch (ExpressionSyntaxException expected) {
        }
        try {
            eval("max(1)");
            fail();
        } catch (ExpressionFunctionException expected) {
        }
    }
}
