/*
 * An expression node that evaluates its inner expression with the same variables and multiplies
 * the result by a constant factor; factor 2.5 over an inner value of 4 gives 10.
 */
package com.galronor.sports.core;

import java.util.Map;

import net.appcloudbox.autopilot.math.expression.MathExpression;

/** factor × inner expression. */
public class ScaledExpression extends MathExpression {
    public final double factor;
    public final MathExpression inner;

    public ScaledExpression(double factor, MathExpression inner) {
        this.factor = factor;
        this.inner = inner;
    }

    @Override
    public double o(Map<String, ?> variables) {
        // There is no special handling, so a NaN or infinite inner value carries through the
        // product.
        return factor * inner.o(variables);
    }
}
