/*
 * Chart Y-axis renderer that keeps the base label drawing and redraws the grid. Each horizontal
 * grid line is drawn as its own path inside the grid clipping rectangle, using the axis's color,
 * width and dash effect. The zero line is drawn afterwards, outside that clip, and nothing is
 * drawn when the axis is disabled.
 */
package com.galronor.sports.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CustomYAxisRenderer extends YAxisRenderer {
    public CustomYAxisRenderer(@Nullable ViewPortHandler viewPortHandler, @Nullable YAxis yAxis, @Nullable Transformer transformer) {
        super(viewPortHandler, yAxis, transformer);
    }

    /**
     * Pure delegation, so labels are drawn exactly as the base renderer draws them.
     */
    @Override
    public void drawYLabels(@Nullable Canvas canvas, float fixedPosition, @Nullable float[] positions, float offset) {
        super.drawYLabels(canvas, fixedPosition, positions, offset);
    }

    /**
     * Draws grid lines clipped to the rectangle from getGridClippingRect(), then calls drawZeroLine outside that clip when
     * yAxis.isDrawZeroLineEnabled() is true.
     */
    @Override
    public void renderGridLines(@NotNull Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "c");
        YAxis yAxis = this.yAxis;
        Intrinsics.checkNotNullExpressionValue(yAxis, "mYAxis");
        // A disabled axis returns before both the grid and the zero line, so disabling the axis
        // also hides an enabled zero line.
        if (!yAxis.isEnabled()) {
            return;
        }
        YAxis yAxis2 = this.yAxis;
        Intrinsics.checkNotNullExpressionValue(yAxis2, "mYAxis");
        if (yAxis2.isDrawGridLinesEnabled()) {
            // Restoring to this save count keeps the clip limited to the grid lines, so drawZeroLine below
            // draws unclipped.
            int save = canvas.save();
            canvas.clipRect(getGridClippingRect());
            float[] positions = getTransformedPositions();
            // The shared grid paint is set up again on every call, so a color, width or dash
            // change on the axis takes effect on the next draw.
            Paint paint = this.gridPaint;
            Intrinsics.checkNotNullExpressionValue(paint, "mGridPaint");
            YAxis yAxis3 = this.yAxis;
            Intrinsics.checkNotNullExpressionValue(yAxis3, "mYAxis");
            paint.setColor(yAxis3.getGridColor());
            Paint paint2 = this.gridPaint;
            Intrinsics.checkNotNullExpressionValue(paint2, "mGridPaint");
            YAxis yAxis4 = this.yAxis;
            Intrinsics.checkNotNullExpressionValue(yAxis4, "mYAxis");
            paint2.setStrokeWidth(yAxis4.getGridLineWidth());
            Paint paint3 = this.gridPaint;
            Intrinsics.checkNotNullExpressionValue(paint3, "mGridPaint");
            YAxis yAxis5 = this.yAxis;
            Intrinsics.checkNotNullExpressionValue(yAxis5, "mYAxis");
            paint3.setPathEffect(yAxis5.getGridDashPathEffect());
            Path path = this.gridLinesPath;
            path.reset();
            int length = positions.length;
            // The positions array is walked in pairs, i and i + 1. With six entries the loop runs
            // for i = 0, 2 and 4 and draws three separate lines, and resetting the path after each
            // draw keeps earlier lines out of the next drawPath.
            for (int i = 0; i < length; i += 2) {
                linePath(path, i, positions);
                canvas.drawPath(path, this.gridPaint);
                path.reset();
            }
            canvas.restoreToCount(save);
        }
        YAxis yAxis6 = this.yAxis;
        Intrinsics.checkNotNullExpressionValue(yAxis6, "mYAxis");
        if (yAxis6.isDrawZeroLineEnabled()) {
            drawZeroLine(canvas);
        }
    }
}
