// Stand-in for the appcloudbox autopilot SDK's expression type: an expression evaluated over named variables.
package net.appcloudbox.autopilot.math.expression;

import java.util.Map;

public abstract class MathExpression {
    /** Evaluates the expression with the given variable values. */
    public abstract double o(Map<String, ?> variables);
}
