package com.galronor.sports.core;

import android.graphics.PointF;
import android.view.animation.Interpolator;

/**
 * Timing curve from (0,0) to (1,1) with two control points, as in CSS cubic-bezier. The input is
 * treated as x and the output is y.
 */
public class CubicBezierInterpolator implements Interpolator {

    public final PointF controlPoint1;
    public final PointF controlPoint2;

    public int cachedIndex = 0;  // the index last interpolated so we don't have to start over every time

    public CubicBezierInterpolator(float x1, float y1, float x2, float y2) {
        controlPoint1 = new PointF();
        controlPoint1.x = x1;
        controlPoint1.y = y1;

        controlPoint2 = new PointF();
        controlPoint2.x = x2;
        controlPoint2.y = y2;
    }

    @Override
    public float getInterpolation(float t) {

        double tD, currentT, currentX, currentY;

        // Reset the cached index so we start from the beginning every time
        // we are at the start of the animation (lets us use this Interpolator once for multiple animations)
        if (t == 0) {
            cachedIndex = 0;
        }

        // start the search at the cached index; currentT keeps the last value tried
        currentT = t;

        // Linear search over 4096 samples for the first parameter whose x reaches t. It resumes at
        // cachedIndex, so inputs should rise within one animation. If no sample reaches t,
        // currentT ends at 4095/4096.
        for (int i = cachedIndex; i < 4096; i++) {

            tD = (double)i / 4096;
            currentT = tD;

            currentX = bezier(tD, controlPoint1.x, controlPoint2.x);

            if (currentX >= t) {  // this is the t value we are looking for!
                cachedIndex = i;
                break;
            }
        }

        // now that we have the t value for x, solve for the value of y

        currentY = bezier(currentT, controlPoint1.y, controlPoint2.y);

        // Values close to 1 snap to exactly 1, and the cache resets so the next run searches from
        // the start.
        if (currentY > .998) {
            currentY = 1;
            cachedIndex = 0;
        }
        return (float)currentY;
    }

    /**
     * One coordinate of a curve with endpoints 0 and 1, so the start term vanishes and the end
     * term is t cubed. For example, t = 0.5 gives 0.375a + 0.375b + 0.125.
     */
    public static double bezier(double t, double a, double b) {
        double ct = 1 - t;
        return 3 * ct * ct * t * a + 3 * ct * t * t * b + t * t * t;
    }
}
