package com.galronor.sports.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CustomYAxisRenderer extends YAxisRenderer {
    public CustomYAxisRenderer(@Nullable ViewPortHandler viewPortHandler, @Nullable YAxis yAxis, @Nullable Transformer transformer) {
        super(viewPortHandler, yAxis, transformer);
    }

    @Override
    public void drawYLabels(@Nullable Canvas canvas, float f10, @Nullable float[] fArr, float f11) {
        super.drawYLabels(canvas, f10, fArr, f11);
    }

    /**
     * Draws grid lines clipped to the rectangle from getGridClippingRect(), then calls drawZeroLine outside that clip when
     * yAxis.isDrawZeroLineEnabled() is true.
     */
    @Override
    public void renderGridLines(@NotNull Canvas canvas) {
        Intrinsics.oo(canvas, "c");
        YAxis yAxis = this.yAxis;
        Intrinsics.o0(yAxis, "mYAxis");
        if (!yAxis.isEnabled()) {
            return;
        }
        YAxis yAxis2 = this.yAxis;
        Intrinsics.o0(yAxis2, "mYAxis");
        if (yAxis2.isDrawGridLinesEnabled()) {
            // Restoring to this save count keeps the clip limited to the grid lines, so drawZeroLine below
            // draws unclipped.
            int save = canvas.save();
            canvas.clipRect(getGridClippingRect());
            float[] OO02 = getTransformedPositions();
            Paint paint = this.gridPaint;
            Intrinsics.o0(paint, "mGridPaint");
            YAxis yAxis3 = this.yAxis;
            Intrinsics.o0(yAxis3, "mYAxis");
            paint.setColor(yAxis3.getGridColor());
            Paint paint2 = this.gridPaint;
            Intrinsics.o0(paint2, "mGridPaint");
            YAxis yAxis4 = this.yAxis;
            Intrinsics.o0(yAxis4, "mYAxis");
            paint2.setStrokeWidth(yAxis4.getGridLineWidth());
            Paint paint3 = this.gridPaint;
            Intrinsics.o0(paint3, "mGridPaint");
            YAxis yAxis5 = this.yAxis;
            Intrinsics.o0(yAxis5, "mYAxis");
            paint3.setPathEffect(yAxis5.getGridDashPathEffect());
            Path path = this.gridLinesPath;
            path.reset();
            int length = OO02.length;
            // The loop steps by two, one pair of entries per path. Resetting after each draw keeps
            // paths from accumulating earlier segments.
            for (int i11 = 0; i11 < length; i11 += 2) {
                linePath(path, i11, OO02);
                canvas.drawPath(path, this.gridPaint);
                path.reset();
            }
            canvas.restoreToCount(save);
        }
        YAxis yAxis6 = this.yAxis;
        Intrinsics.o0(yAxis6, "mYAxis");
        if (yAxis6.isDrawZeroLineEnabled()) {
            drawZeroLine(canvas);
        }
    }
}
