/*
 * Replaces the base grid drawing. Lines are dashed, clipped to the content rectangle and drawn
 * only where the formatter gives a label.
 */
package com.galronor.sports.core;

import android.graphics.Canvas;

/**
 * The x axis of the monthly chart: dashed vertical grid lines, clipped to the content, at the days
 * that carry a label.
 */
public class XAxisGridRenderer extends XAxisRenderer {
    public XAxisGridRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer transformer) {
        super(viewPortHandler, xAxis, transformer);
    }

    @Override
    public void renderGridLines(Canvas canvas) {
        if (!xAxis.isEnabled() || !xAxis.isDrawGridLinesEnabled()) {
            return;
        }
        // restoreToCount later undoes the clip, so the labels and axis line drawn afterwards are
        // not clipped.
        int save = canvas.save();
        canvas.clipRect(viewPortHandler.getContentRect());
        gridPaint.setColor(xAxis.getGridColor());
        gridPaint.setStrokeWidth(xAxis.getGridLineWidth());
        gridPaint.setPathEffect(xAxis.getGridDashPathEffect());
        float[] pts = positions();
        for (int i = 0; i < xAxis.entries.length; i++) {
            String text = label(i);
            // A formatter that returns null or "" for a day hides both that day's label and its
            // line.
            if (text != null && !text.isEmpty()) {
                drawGridLine(canvas, pts[i * 2]);
            }
        }
        canvas.restoreToCount(save);
    }
}
