/*
 * Replaces the plain bar drawing of the chart renderer, so each bar gets rounded top corners while
 * its bottom stays square.
 */
package com.galronor.sports.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.charts.BarChart;

/** Bars with rounded tops of the given radius (px). */
public class RoundedBarChartRenderer extends BarChartRenderer {
    /**
     * 0 until setRadius is called, which draws square bars.
     */
    private float radius;

    public RoundedBarChartRenderer(Context context, BarChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    @Override
    protected void drawBar(Canvas canvas, RectF rect, Paint paint) {
        int save = canvas.save();
        canvas.clipRect(rect);
        // The rounded rect runs one radius past the bar's bottom, and the clip cuts that part off,
        // so only the top corners look round; a bar from 0 to 100 with radius 8 is drawn to 108
        // and clipped at 100.
        canvas.drawRoundRect(new RectF(rect.left, rect.top, rect.right, rect.bottom + radius), radius, radius, paint);
        // Restores the clip so that later bars are not cut to this one.
        canvas.restoreToCount(save);
    }
}
