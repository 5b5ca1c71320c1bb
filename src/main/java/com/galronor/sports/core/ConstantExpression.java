/*
 * The leaf of an expression tree that stands for a fixed number.
 */
package com.galronor.sports.core;

import java.util.Map;

import net.appcloudbox.autopilot.math.expression.MathExpression;

/** A number. */
public class ConstantExpression extends MathExpression {
    public final double value;

    public ConstantExpression(double value) {
        this.value = value;
    }

    /**
     * Returns value without reading the variables, which may be empty.
     */
    @Override
    public double o(Map<String, ?> variables) {
        return value;
    }
}
