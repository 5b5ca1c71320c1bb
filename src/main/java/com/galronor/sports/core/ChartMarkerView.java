/*
 * A marker that shows the highlighted entry's y value as a whole number. The value's text view is
 * looked up once, in the constructor.
 */
package com.galronor.sports.core;

import android.content.Context;
import android.widget.TextView;

import com.bridazo.test.R;
import com.github.mikephil.charting.data.Entry;

/** The step chart's marker: the selected day's steps. */
public class ChartMarkerView extends MarkerView {
    private final TextView valueView;

    public ChartMarkerView(Context context) {
        super(context, R.layout.layout_chart_marker);
        valueView = findViewById(R.id.chartMarkerValue);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The cast truncates rather than rounds, so 1234.9 shows as 1234. The text is set before
        // the super call runs.
        valueView.setText(String.valueOf((int) e.getY()));
        super.refreshContent(e, highlight);
    }
}
