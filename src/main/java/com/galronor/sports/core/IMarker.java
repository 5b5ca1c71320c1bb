/*
 * Draws the chart's marker for a selected value: refreshContent receives the entry and its
 * Highlight, and draw paints at a canvas position.
 */
package com.galronor.sports.core;

import android.graphics.Canvas;

import com.github.mikephil.charting.data.Entry;

/** What a chart draws at the selected value. */
public interface IMarker {
    void refreshContent(Entry e, Highlight highlight);

    void draw(Canvas canvas, float posX, float posY);
}
