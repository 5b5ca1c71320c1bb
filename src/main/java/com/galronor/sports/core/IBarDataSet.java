/*
 * Describes one bar series to the chart: its entries by index, its single color, the y axis it
 * plots against, whether it can be highlighted, and its x and y extremes.
 */
package com.galronor.sports.core;

import com.github.mikephil.charting.data.BarEntry;

/** One series of bars as the chart and its renderers read it. */
public interface IBarDataSet {
    int getEntryCount();

    BarEntry getEntryForIndex(int index);

    int getColor();

    YAxis.AxisDependency getAxisDependency();

    boolean isHighlightEnabled();

    void calcMinMax();

    float getXMin();

    float getXMax();

    float getYMin();

    float getYMax();
}
