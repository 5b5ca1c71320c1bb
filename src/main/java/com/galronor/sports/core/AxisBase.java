/*
 * Holds an axis's look and range as plain fields that a renderer reads while it draws, with one
 * getter and setter per property. Sizes given in dp are turned into pixels at once by dp(), so
 * textSize always holds pixels. Setting a minimum or maximum also raises a flag, which tells a
 * chosen bound apart from the starting value of 0. The value formatter is made on first read and
 * then kept.
 */
package com.galronor.sports.core;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.DashPathEffect;

/**
 * What a chart axis shows (labels, axis line, grid lines, range) and the entries a renderer computed
 * for it.
 */
public abstract class AxisBase {
    private boolean enabled = true;
    /**
     * The default of 10 dp is converted with the system density when the axis is built, e.g. 20 px
     * at density 2.
     */
    private float textSize = dp(10f);
    private int textColor = Color.BLACK;
    private boolean drawAxisLine = true;
    private float axisLineWidth = 1f;
    private int axisLineColor = Color.GRAY;
    private boolean drawGridLines = true;
    private int gridColor = Color.GRAY;
    private float gridLineWidth = 1f;
    /**
     * Null until enableGridDashedLine() is called; nothing here clears it again.
     */
    private DashPathEffect gridDashPathEffect;
    /**
     * These flags only ever go from false to true: the setters raise them and nothing here lowers
     * them.
     */
    private boolean customAxisMin;
    private boolean customAxisMax;
    private float axisMinimum;
    private float axisMaximum;
    private float granularity = 1f;
    private ValueFormatter valueFormatter;
    /** The values labels and grid lines stand at, as the renderer computed them. */
    public float[] entries = new float[0];

    /**
     * Uses the system display metrics rather than a context's, so it can run in field
     * initialisers; the result is px = dp × density.
     */
    static float dp(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public float getTextSize() {
        return textSize;
    }

    /** In dp. */
    public void setTextSize(float size) {
        // The stored size is in pixels: at density 3, setTextSize(12) keeps 36, which
        // getTextSize() then returns.
        textSize = dp(size);
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public float getAxisLineWidth() {
        return axisLineWidth;
    }

    public void setAxisLineWidth(float width) {
        axisLineWidth = width;
    }

    public int getAxisLineColor() {
        return axisLineColor;
    }

    public void setAxisLineColor(int color) {
        axisLineColor = color;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public int getGridColor() {
        return gridColor;
    }

    public void setGridColor(int color) {
        gridColor = color;
    }

    public float getGridLineWidth() {
        return gridLineWidth;
    }

    public void setGridLineWidth(float width) {
        gridLineWidth = width;
    }

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        // The pattern is one dash of lineLength followed by a gap of spaceLength, shifted by
        // phase; each call replaces the previous effect.
        gridDashPathEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    public DashPathEffect getGridDashPathEffect() {
        return gridDashPathEffect;
    }

    public boolean isAxisMinCustom() {
        return customAxisMin;
    }

    public boolean isAxisMaxCustom() {
        return customAxisMax;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    public void setAxisMinimum(float min) {
        // The flag is the only way to tell a chosen minimum from the 0 that axisMinimum starts
        // with.
        customAxisMin = true;
        axisMinimum = min;
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }

    public void setAxisMaximum(float max) {
        customAxisMax = true;
        axisMaximum = max;
    }

    public float getGranularity() {
        return granularity;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    /** The formatter set, or one writing whole numbers. */
    public ValueFormatter getValueFormatter() {
        // The default is created once and cached, so later calls get the same instance; passing
        // null to setValueFormatter brings a default back on the next read.
        if (valueFormatter == null) {
            valueFormatter = new ValueFormatter() {
            };
        }
        return valueFormatter;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }
}
