/*
 * Converts chart values to pixels of the ViewPortHandler's content rectangle by linear scaling,
 * and converts pixels back to values. prepareMatrix must set each axis' minimum and range first.
 * The y axis is flipped, because pixel y grows downward while values grow upward.
 */
package com.galronor.sports.core;

/** Maps chart values to pixels of the content rectangle and back. */
public class Transformer {
    private final ViewPortHandler viewPortHandler;
    private float xMin;
    private float xRange = 1f;
    private float yMin;
    private float yRange = 1f;

    public Transformer(ViewPortHandler viewPortHandler) {
        this.viewPortHandler = viewPortHandler;
    }

    public void prepareMatrix(float xMin, float xRange, float yMin, float yRange) {
        this.xMin = xMin;
        // A zero range becomes 1, so the conversions never divide by zero.
        this.xRange = xRange == 0f ? 1f : xRange;
        this.yMin = yMin;
        this.yRange = yRange == 0f ? 1f : yRange;
    }

    /** Turns pairs of (x, y) values into pixels, in place. */
    public void pointValuesToPixel(float[] pts) {
        for (int i = 0; i + 1 < pts.length; i += 2) {
            // Example: with xMin 0, xRange 30, contentLeft 40 and contentWidth 300, x = 15 maps to
            // 40 + 15 / 30 * 300 = 190.
            pts[i] = viewPortHandler.contentLeft() + (pts[i] - xMin) / xRange * viewPortHandler.contentWidth();
            pts[i + 1] = viewPortHandler.contentBottom() - (pts[i + 1] - yMin) / yRange * viewPortHandler.contentHeight();
        }
    }

    /** The (x, y) value at a pixel. */
    public float[] getValuesByTouchPoint(float px, float py) {
        return new float[]{
                xMin + (px - viewPortHandler.contentLeft()) / viewPortHandler.contentWidth() * xRange,
                yMin + (viewPortHandler.contentBottom() - py) / viewPortHandler.contentHeight() * yRange};
    }
}
