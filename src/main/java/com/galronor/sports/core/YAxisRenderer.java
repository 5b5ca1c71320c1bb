package com.galronor.sports.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * Draws a y axis: its labels beside the content, its horizontal grid lines and its zero line. The
 * short names are those CustomYAxisRenderer uses: O0o the axis, ooo the grid paint, oOo the grid
 * path; ooo(...) draws the labels, ooO(...) the grid lines, oo0() the grid clip, OO0() the label
 * positions in pixels, O0o(...) one grid line's path, o00(...) the zero line.
 */
public class YAxisRenderer {
    protected final ViewPortHandler viewPortHandler;
    protected final Transformer transformer;
    protected YAxis O0o;
    protected Paint ooo = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Path oOo = new Path();
    protected final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint axisLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint zeroLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public YAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer transformer) {
        this.viewPortHandler = viewPortHandler;
        this.transformer = transformer;
        this.O0o = yAxis;
        ooo.setStyle(Paint.Style.STROKE);
        axisLinePaint.setStyle(Paint.Style.STROKE);
        zeroLinePaint.setStyle(Paint.Style.STROKE);
    }

    /** Spreads the axis' label count evenly over [min, max]. */
    public void computeAxis(float min, float max) {
        int count = Math.max(2, O0o.getLabelCount());
        float[] entries = new float[count];
        for (int i = 0; i < count; i++) {
            entries[i] = min + (max - min) * i / (count - 1);
        }
        O0o.entries = entries;
    }

    /** Label positions: (0, value) pairs turned into pixels. */
    public float[] OO0() {
        float[] positions = new float[O0o.entries.length * 2];
        for (int i = 0; i < O0o.entries.length; i++) {
            positions[i * 2 + 1] = O0o.entries[i];
        }
        transformer.pointValuesToPixel(positions);
        return positions;
    }

    /** The content rectangle, grown by the grid line width, to clip grid lines to. */
    public RectF oo0() {
        RectF rect = new RectF(viewPortHandler.getContentRect());
        rect.inset(0f, -O0o.getGridLineWidth());
        return rect;
    }

    /** The path of the grid line at positions[i + 1], across the content. */
    public Path O0o(Path path, int i, float[] positions) {
        path.moveTo(viewPortHandler.contentRight(), positions[i + 1]);
        path.lineTo(viewPortHandler.contentLeft(), positions[i + 1]);
        return path;
    }

    /** Draws the labels at x = fixedPosition, the pixel heights in positions, shifted by offset. */
    public void ooo(Canvas canvas, float fixedPosition, float[] positions, float offset) {
        for (int i = 0; i < O0o.entries.length; i++) {
            String text = O0o.getValueFormatter().getFormattedValue(O0o.entries[i], O0o);
            canvas.drawText(text, fixedPosition, positions[i * 2 + 1] + offset, labelPaint);
        }
    }

    public void renderAxisLabels(Canvas canvas) {
        if (!O0o.isEnabled()) {
            return;
        }
        labelPaint.setTextSize(O0o.getTextSize());
        labelPaint.setColor(O0o.getTextColor());
        float gap = AxisBase.dp(4f);
        float fixedPosition;
        if (O0o.getAxisDependency() == YAxis.AxisDependency.LEFT) {
            labelPaint.setTextAlign(Paint.Align.RIGHT);
            fixedPosition = viewPortHandler.contentLeft() - gap;
        } else {
            labelPaint.setTextAlign(Paint.Align.LEFT);
            fixedPosition = viewPortHandler.contentRight() + gap;
        }
        ooo(canvas, fixedPosition, OO0(), O0o.getTextSize() / 3f);
    }

    public void renderAxisLine(Canvas canvas) {
        if (!O0o.isEnabled() || !O0o.isDrawAxisLineEnabled()) {
            return;
        }
        axisLinePaint.setColor(O0o.getAxisLineColor());
        axisLinePaint.setStrokeWidth(O0o.getAxisLineWidth());
        float x = O0o.getAxisDependency() == YAxis.AxisDependency.LEFT ? viewPortHandler.contentLeft() : viewPortHandler.contentRight();
        canvas.drawLine(x, viewPortHandler.contentTop(), x, viewPortHandler.contentBottom(), axisLinePaint);
    }

    /** Draws the grid lines (solid, unclipped) and then the zero line. */
    public void ooO(Canvas canvas) {
        if (!O0o.isEnabled()) {
            return;
        }
        if (O0o.isDrawGridLinesEnabled()) {
            ooo.setColor(O0o.getGridColor());
            ooo.setStrokeWidth(O0o.getGridLineWidth());
            ooo.setPathEffect(null);
            float[] positions = OO0();
            for (int i = 0; i < positions.length; i += 2) {
                oOo.reset();
                canvas.drawPath(O0o(oOo, i, positions), ooo);
            }
            oOo.reset();
        }
        if (O0o.isDrawZeroLineEnabled()) {
            o00(canvas);
        }
    }

    /** The line at value 0. */
    public void o00(Canvas canvas) {
        float[] pts = new float[]{0f, 0f};
        transformer.pointValuesToPixel(pts);
        zeroLinePaint.setColor(O0o.getZeroLineColor());
        zeroLinePaint.setStrokeWidth(O0o.getZeroLineWidth());
        canvas.drawLine(viewPortHandler.contentLeft(), pts[1], viewPortHandler.contentRight(), pts[1], zeroLinePaint);
    }
}
