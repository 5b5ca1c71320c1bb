/*
 * Holds a y axis' settings beyond AxisBase: its side, how many labels YAxisRenderer spreads, and
 * the zero line's switch, colour and width.
 */
package com.galronor.sports.core;

import android.graphics.Color;

/**
 * A y axis of a chart, on the left or the right.
 */
public class YAxis extends AxisBase {
    public enum AxisDependency {
        LEFT, RIGHT
    }

    private final AxisDependency axisDependency;
    /**
     * YAxisRenderer uses at least 2, whatever is set here.
     */
    private int labelCount = 5;
    /**
     * The zero line is off by default; gray and width 1 apply once it is switched on.
     */
    private boolean drawZeroLine;
    private int zeroLineColor = Color.GRAY;
    private float zeroLineWidth = 1f;

    public YAxis(AxisDependency axisDependency) {
        this.axisDependency = axisDependency;
    }

    public AxisDependency getAxisDependency() {
        return axisDependency;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public void setLabelCount(int count) {
        labelCount = count;
    }

    public boolean isDrawZeroLineEnabled() {
        return drawZeroLine;
    }

    public void setDrawZeroLine(boolean enabled) {
        drawZeroLine = enabled;
    }

    public int getZeroLineColor() {
        return zeroLineColor;
    }

    public void setZeroLineColor(int color) {
        zeroLineColor = color;
    }

    public float getZeroLineWidth() {
        return zeroLineWidth;
    }

    public void setZeroLineWidth(float width) {
        zeroLineWidth = width;
    }
}
