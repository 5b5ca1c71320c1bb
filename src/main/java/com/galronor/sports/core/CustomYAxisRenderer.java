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

    @Override
    public void ooo(@Nullable Canvas canvas, float fixedPosition, @Nullable float[] positions, float offset) {
        super.ooo(canvas, fixedPosition, positions, offset);
    }

    /**
     * Draws grid lines clipped to the rectangle from oo0(), then calls o00 outside that clip when
     * yAxis.I() is true.
     */
    @Override
    public void ooO(@NotNull Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "c");
        YAxis yAxis = this.O0o;
        Intrinsics.checkNotNullExpressionValue(yAxis, "mYAxis");
        if (!yAxis.oo0()) {
            return;
        }
        YAxis yAxis2 = this.O0o;
        Intrinsics.checkNotNullExpressionValue(yAxis2, "mYAxis");
        if (yAxis2.e()) {
            // Restoring to this save count keeps the clip limited to the grid lines, so o00 below
            // draws unclipped.
            int save = canvas.save();
            canvas.clipRect(oo0());
            float[] positions = OO0();
            Paint paint = this.ooo;
            Intrinsics.checkNotNullExpressionValue(paint, "mGridPaint");
            YAxis yAxis3 = this.O0o;
            Intrinsics.checkNotNullExpressionValue(yAxis3, "mYAxis");
            paint.setColor(yAxis3.O0());
            Paint paint2 = this.ooo;
            Intrinsics.checkNotNullExpressionValue(paint2, "mGridPaint");
            YAxis yAxis4 = this.O0o;
            Intrinsics.checkNotNullExpressionValue(yAxis4, "mYAxis");
            paint2.setStrokeWidth(yAxis4.O0O());
            Paint paint3 = this.ooo;
            Intrinsics.checkNotNullExpressionValue(paint3, "mGridPaint");
            YAxis yAxis5 = this.O0o;
            Intrinsics.checkNotNullExpressionValue(yAxis5, "mYAxis");
            paint3.setPathEffect(yAxis5.O00());
            Path path = this.oOo;
            path.reset();
            int length = positions.length;
            // The loop steps by two, one pair of entries per path. Resetting after each draw keeps
            // paths from accumulating earlier segments.
            for (int i = 0; i < length; i += 2) {
                O0o(path, i, positions);
                canvas.drawPath(path, this.ooo);
                path.reset();
            }
            canvas.restoreToCount(save);
        }
        YAxis yAxis6 = this.O0o;
        Intrinsics.checkNotNullExpressionValue(yAxis6, "mYAxis");
        if (yAxis6.I()) {
            o00(canvas);
        }
    }
}
