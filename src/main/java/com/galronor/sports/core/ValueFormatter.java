/*
 * By default the label is the value rounded to a whole number, so 12.5 gives "13".
 */
package com.galronor.sports.core;

/** Turns an axis value into its label. */
public abstract class ValueFormatter {
    public String getFormattedValue(float value, AxisBase axis) {
        return String.valueOf(Math.round(value));
    }
}
