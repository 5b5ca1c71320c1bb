/*
 * Lays out and draws one y axis. computeAxis spreads evenly spaced values over a range into the
 * axis' entries. The render methods turn those values into pixel heights through the Transformer.
 * They then draw the labels beside the content, a line on its edge, horizontal grid lines and an
 * optional line at value 0.
 */
package com.galronor.sports.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * Draws a y axis: its labels beside the content, its horizontal grid lines and its zero line.
 * CustomYAxisRenderer draws the grid lines its own way.
 */
public class YAxisRenderer {
    protected final ViewPortHandler viewPortHandler;
    protected final Transformer transformer;
    protected YAxis yAxis;
    protected Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Path gridLinesPath = new Path();
    protected final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint axisLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint zeroLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public YAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer transformer) {
        this.viewPortHandler = viewPortHandler;
        this.transformer = transformer;
        this.yAxis = yAxis;
        gridPaint.setStyle(Paint.Style.STROKE);
        axisLinePaint.setStyle(Paint.Style.STROKE);
        zeroLinePaint.setStyle(Paint.Style.STROKE);
    }

    /** Spreads the axis' label count evenly over [min, max]. */
    public void computeAxis(float min, float max) {
        // At least 2 entries are used, so count - 1 is never 0; a label count of 1 still gives min
        // and max.
        int count = Math.max(2, yAxis.getLabelCount());
        float[] entries = new float[count];
        for (int i = 0; i < count; i++) {
            // Example: min 0, max 100 and count 5 give 0, 25, 50, 75, 100; when min equals max,
            // all count entries are equal.
            entries[i] = min + (max - min) * i / (count - 1);
        }
        yAxis.entries = entries;
    }

    /** Label positions: (0, value) pairs turned into pixels. */
    public float[] getTransformedPositions() {
        // The x slots stay 0; only the y of each pair, at the odd indexes, is read.
        float[] positions = new float[yAxis.entries.length * 2];
        for (int i = 0; i < yAxis.entries.length; i++) {
            positions[i * 2 + 1] = yAxis.entries[i];
        }
        transformer.pointValuesToPixel(positions);
        return positions;
    }

    /** The content rectangle, grown by the grid line width, to clip grid lines to. */
    public RectF getGridClippingRect() {
        // Works on a copy, so insetting it does not move the shared content rectangle.
        RectF rect = new RectF(viewPortHandler.getContentRect());
        // A negative inset grows the rectangle up and down by one line width, so a line right on
        // the top or bottom edge is not cut in half; the sides stay as they are.
        rect.inset(0f, -yAxis.getGridLineWidth());
        return rect;
    }

    /** The path of the grid line at positions[i + 1], across the content. */
    public Path linePath(Path path, int i, float[] positions) {
        // i must be even, the index of a pair's x slot. The line runs from the right edge to the
        // left.
        path.moveTo(viewPortHandler.contentRight(), positions[i + 1]);
        path.lineTo(viewPortHandler.contentLeft(), positions[i + 1]);
        return path;
    }

    /** Draws the labels at x = fixedPosition, the pixel heights in positions, shifted by offset. */
    public void drawYLabels(Canvas canvas, float fixedPosition, float[] positions, float offset) {
        for (int i = 0; i < yAxis.entries.length; i++) {
            String text = yAxis.getValueFormatter().getFormattedValue(yAxis.entries[i], yAxis);
            // The offset pushes the baseline down so the text sits roughly centred on its value's
            // height; renderAxisLabels passes a third of the text size.
            canvas.drawText(text, fixedPosition, positions[i * 2 + 1] + offset, labelPaint);
        }
    }

    public void renderAxisLabels(Canvas canvas) {
        if (!yAxis.isEnabled()) {
            return;
        }
        labelPaint.setTextSize(yAxis.getTextSize());
        labelPaint.setColor(yAxis.getTextColor());
        float gap = AxisBase.dp(4f);
        float fixedPosition;
        // Left labels end 4dp left of the content and right labels start 4dp right of it, so both
        // sets grow away from the data.
        if (yAxis.getAxisDependency() == YAxis.AxisDependency.LEFT) {
            labelPaint.setTextAlign(Paint.Align.RIGHT);
            fixedPosition = viewPortHandler.contentLeft() - gap;
        } else {
            labelPaint.setTextAlign(Paint.Align.LEFT);
            fixedPosition = viewPortHandler.contentRight() + gap;
        }
        drawYLabels(canvas, fixedPosition, getTransformedPositions(), yAxis.getTextSize() / 3f);
    }

    public void renderAxisLine(Canvas canvas) {
        if (!yAxis.isEnabled() || !yAxis.isDrawAxisLineEnabled()) {
            return;
        }
        axisLinePaint.setColor(yAxis.getAxisLineColor());
        axisLinePaint.setStrokeWidth(yAxis.getAxisLineWidth());
        // The line lies on the content edge on the axis' side.
        float x = yAxis.getAxisDependency() == YAxis.AxisDependency.LEFT ? viewPortHandler.contentLeft() : viewPortHandler.contentRight();
        canvas.drawLine(x, viewPortHandler.contentTop(), x, viewPortHandler.contentBottom(), axisLinePaint);
    }

    /** Draws the grid lines (solid, unclipped) and then the zero line. */
    public void renderGridLines(Canvas canvas) {
        if (!yAxis.isEnabled()) {
            return;
        }
        if (yAxis.isDrawGridLinesEnabled()) {
            gridPaint.setColor(yAxis.getGridColor());
            gridPaint.setStrokeWidth(yAxis.getGridLineWidth());
            // The effect is cleared, so these lines are always solid whatever effect the paint
            // held before.
            gridPaint.setPathEffect(null);
            float[] positions = getTransformedPositions();
            for (int i = 0; i < positions.length; i += 2) {
                // The path is emptied before each line so that each drawPath strokes only that
                // line. It is emptied once more after the loop, so no shapes are left in it.
                gridLinesPath.reset();
                canvas.drawPath(linePath(gridLinesPath, i, positions), gridPaint);
            }
            gridLinesPath.reset();
        }
        // The zero line is drawn after the grid, so it lies on top of any grid line at the same
        // height.
        if (yAxis.isDrawZeroLineEnabled()) {
            drawZeroLine(canvas);
        }
    }

    /** The line at value 0. */
    public void drawZeroLine(Canvas canvas) {
        // Only pts[1], the height of value 0, is used. With yMin -50, yRange 100, contentBottom
        // 300 and contentHeight 200, it is 300 - 50 / 100 * 200 = 200.
        float[] pts = new float[]{0f, 0f};
        transformer.pointValuesToPixel(pts);
        zeroLinePaint.setColor(yAxis.getZeroLineColor());
        zeroLinePaint.setStrokeWidth(yAxis.getZeroLineWidth());
        canvas.drawLine(viewPortHandler.contentLeft(), pts[1], viewPortHandler.contentRight(), pts[1], zeroLinePaint);
    }
}
