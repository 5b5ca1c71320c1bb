// Stand-in for MPAndroidChart (a JitPack-only library, not served here): only what the step chart
// calls. It lays out the chart, draws plain bars from the entries it is given through the core
// renderers, and reports taps on bars.
package com.github.mikephil.charting.components;

/** The chart's description text (this stand-in draws none; the flag is kept). */
public class Description {
    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
