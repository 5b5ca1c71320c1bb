/*
 * Lays out and draws the x axis of a chart. computeAxis fills the axis' entries from a value
 * range. Each render call then maps those entries to pixels through the Transformer and restyles
 * its paints from the axis, so changes to the axis show on the next draw. Label text comes from
 * the axis' ValueFormatter.
 */
package com.galronor.sports.core;

import android.graphics.Canvas;
import android.graphics.Paint;

/** Draws the x axis: a label per entry (blank labels are skipped), its line and its grid lines. */
public class XAxisRenderer {
    protected final ViewPortHandler viewPortHandler;
    protected final XAxis xAxis;
    protected final Transformer transformer;
    protected final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint axisLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer transformer) {
        this.viewPortHandler = viewPortHandler;
        this.xAxis = xAxis;
        this.transformer = transformer;
        gridPaint.setStyle(Paint.Style.STROKE);
        axisLinePaint.setStyle(Paint.Style.STROKE);
        // Labels are centred on their tick.
        labelPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** An entry every granularity step inside [min, max]. */
    public void computeAxis(float min, float max) {
        // A granularity of 0 or below falls back to 1.
        float step = xAxis.getGranularity() > 0f ? xAxis.getGranularity() : 1f;
        // Example: with min 0.5, max 7 and step 2, first = ceil(0.25) * 2 = 2 and count = floor(5
        // / 2) + 1 = 3, giving entries 2, 4, 6.
        float first = (float) Math.ceil(min / step) * step;
        // When max lies below the first step, count is clamped to 0 and the axis gets no entries.
        int count = Math.max(0, (int) Math.floor((max - first) / step) + 1);
        float[] entries = new float[count];
        for (int i = 0; i < count; i++) {
            entries[i] = first + i * step;
        }
        xAxis.entries = entries;
    }

    /** Pixel x of each entry. */
    protected float[] positions() {
        // The y slots stay 0; only the x of each transformed pair is read.
        float[] pts = new float[xAxis.entries.length * 2];
        for (int i = 0; i < xAxis.entries.length; i++) {
            pts[i * 2] = xAxis.entries[i];
        }
        transformer.pointValuesToPixel(pts);
        return pts;
    }

    protected String label(int i) {
        return xAxis.getValueFormatter().getFormattedValue(xAxis.entries[i], xAxis);
    }

    public void renderAxisLabels(Canvas canvas) {
        if (!xAxis.isEnabled()) {
            return;
        }
        labelPaint.setTextSize(xAxis.getTextSize());
        labelPaint.setColor(xAxis.getTextColor());
        // Bottom labels put their baseline a text height plus 4dp below the content, so the text
        // clears it; top labels sit 4dp above the content.
        float y = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM
                ? viewPortHandler.contentBottom() + xAxis.getTextSize() + AxisBase.dp(4f)
                : viewPortHandler.contentTop() - AxisBase.dp(4f);
        float[] pts = positions();
        for (int i = 0; i < xAxis.entries.length; i++) {
            String text = label(i);
            if (text != null && !text.isEmpty()) {
                canvas.drawText(text, pts[i * 2], y, labelPaint);
            }
        }
    }

    public void renderAxisLine(Canvas canvas) {
        if (!xAxis.isEnabled() || !xAxis.isDrawAxisLineEnabled()) {
            return;
        }
        axisLinePaint.setColor(xAxis.getAxisLineColor());
        axisLinePaint.setStrokeWidth(xAxis.getAxisLineWidth());
        // The axis line sits on the content edge on the same side as the labels.
        float y = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? viewPortHandler.contentBottom() : viewPortHandler.contentTop();
        canvas.drawLine(viewPortHandler.contentLeft(), y, viewPortHandler.contentRight(), y, axisLinePaint);
    }

    /** A solid vertical line at each entry. */
    public void renderGridLines(Canvas canvas) {
        if (!xAxis.isEnabled() || !xAxis.isDrawGridLinesEnabled()) {
            return;
        }
        gridPaint.setColor(xAxis.getGridColor());
        gridPaint.setStrokeWidth(xAxis.getGridLineWidth());
        float[] pts = positions();
        for (int i = 0; i < xAxis.entries.length; i++) {
            drawGridLine(canvas, pts[i * 2]);
        }
    }

    /**
     * The line spans the full content height.
     */
    protected void drawGridLine(Canvas canvas, float x) {
        canvas.drawLine(x, viewPortHandler.contentTop(), x, viewPortHandler.contentBottom(), gridPaint);
    }
}
