/*
 * Lets a screen react to chart selection changes, getting the chosen entry and its highlight.
 */
package com.galronor.sports.core;

import com.github.mikephil.charting.data.Entry;

/** Told when the user selects a value of a chart (taps a bar) or taps away from it. */
public interface OnChartValueSelectedListener {
    void onValueSelected(Entry e, Highlight h);

    void onNothingSelected();
}
