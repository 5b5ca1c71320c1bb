/*
 * Converts dp and sp to pixels and reads screen metrics, using the application context unless a
 * context is passed. The circle helper draws a bitmap through a shader into a new square bitmap.
 */
package com.galronor.sports.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.TypedValue;

import com.tormerio.app.framework.HSApplication;

/** Density maths on the app context; the density itself comes from DisplayUtil. */
public final class DensityUtil {
    private DensityUtil() {
    }

    public static int dpToPx(int dp) {
        // DisplayUtil decides the rounding; the float overloads below return unrounded values.
        return DisplayUtil.Companion.dpToPx(dp);
    }

    public static float dpToPx(float dp) {
        // Example: a density of 2.75 turns 16 dp into 44 px.
        return dp * DisplayUtil.Companion.getDensity();
    }

    public static float dpToPx(Context context, float dp) {
        // Uses the given context's density instead of DisplayUtil's.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static float spToPx(float sp) {
        // applyDimension also applies the user's font scale, so the same number in sp can give
        // more pixels than in dp.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                HSApplication.getContext().getResources().getDisplayMetrics());
    }

    public static int getScreenWidth() {
        return DisplayUtil.Companion.getScreenWidth(HSApplication.getContext());
    }

    public static int getScreenHeight() {
        // Read again from the app's display metrics on every call.
        return HSApplication.getContext().getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight() {
        return StatusBarUtils.getStatusBarHeight(HSApplication.getContext());
    }

    /** The centre square of the bitmap, cut to a circle. */
    public static Bitmap toCircleBitmap(Bitmap source) {
        // The shorter side sets the size, so the output is a square whose corners stay transparent
        // around the circle.
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        // Example: a 200x100 source gives a size of 100 and a shift of 50 px left and 0 down, so
        // the circle shows source columns 50 to 150.
        matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        // The source bitmap is only read; the caller keeps it.
        new Canvas(out).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return out;
    }
}
