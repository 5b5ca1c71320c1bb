// Stand-in for MPAndroidChart (a JitPack-only library, not served here): only what the step chart
// calls. It lays out the chart, draws plain bars from the entries it is given through the core
// renderers, and reports taps on bars.
package com.github.mikephil.charting.data;

/** One bar: its x slot and its height. */
public class BarEntry extends Entry {
    public BarEntry(float x, float y) {
        super(x, y);
    }
}
