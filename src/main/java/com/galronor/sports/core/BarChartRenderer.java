/*
 * Turns each bar entry into a pixel rectangle and fills it, using the chart's data, the animator's
 * vertical phase and the transformer of the entry's axis. drawData() paints every entry of every
 * data set in that set's colour. drawHighlighted() paints the chosen entry again with a
 * translucent overlay, so it belongs after drawData() to show on top of the bar.
 */
package com.galronor.sports.core;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;

/** Draws the bars of a bar chart, from 0 to each entry's value, and the selected bar's highlight. */
public class BarChartRenderer {
    protected final BarChart chart;
    protected final ChartAnimator animator;
    protected final ViewPortHandler viewPortHandler;
    protected final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChartRenderer(BarChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        this.chart = chart;
        this.animator = animator;
        this.viewPortHandler = viewPortHandler;
        // Black at alpha 60 of 255 darkens the bar under it without hiding it.
        highlightPaint.setColor(Color.argb(60, 0, 0, 0));
    }

    /** The pixel rectangle of a bar. */
    public RectF barRect(IBarDataSet set, BarEntry entry) {
        float half = chart.getData().getBarWidth() / 2f;
        // Example: x = 3, bar width 0.8, y = 10 and phase 0.5 give the value points (2.6, 5) and
        // (3.4, 0) before they are turned into pixels.
        float[] pts = new float[]{entry.getX() - half, entry.getY() * animator.getPhaseY(), entry.getX() + half, 0f};
        chart.getTransformer(set.getAxisDependency()).pointValuesToPixel(pts);
        // The transformer converts the array in place and pixel y grows downward, so min/max picks
        // the top and bottom; this also keeps the rectangle valid for negative values below the
        // zero line.
        return new RectF(pts[0], Math.min(pts[1], pts[3]), pts[2], Math.max(pts[1], pts[3]));
    }

    public void drawData(Canvas canvas) {
        BarData data = chart.getData();
        for (int i = 0; i < data.getDataSetCount(); i++) {
            IBarDataSet set = data.getDataSetByIndex(i);
            // The colour is set once per data set, so all of its bars share it.
            barPaint.setColor(set.getColor());
            for (int j = 0; j < set.getEntryCount(); j++) {
                drawBar(canvas, barRect(set, set.getEntryForIndex(j)), barPaint);
            }
        }
    }

    /**
     * One drawing hook serves both plain and highlighted bars, so a subclass changes the bar shape
     * in a single place.
     */
    protected void drawBar(Canvas canvas, RectF rect, Paint paint) {
        canvas.drawRect(rect, paint);
    }

    public void drawHighlighted(Canvas canvas, Highlight highlight) {
        IBarDataSet set = chart.getData().getDataSetByIndex(highlight.getDataSetIndex());
        BarEntry entry = chart.getData().getEntryForHighlight(highlight);
        // A highlight that matches no data set or entry draws nothing.
        if (set != null && entry != null) {
            drawBar(canvas, barRect(set, entry), highlightPaint);
        }
    }
}
