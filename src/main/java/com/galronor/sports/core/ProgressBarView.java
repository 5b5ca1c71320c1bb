/*
 * A view that holds a list of progress items and the index of the selected one, both readable
 * through static accessors.
 */
package com.galronor.sports.core;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** A row of progress items, one of them selected. */
public class ProgressBarView extends View {
    public final List<Item> items = new ArrayList<>();
    /**
     * Starts at 0 and is not checked against the item count.
     */
    public int selectedIndex;

    public ProgressBarView(Context context) {
        super(context);
    }

    public static class Item {
        public int value;
    }

    public static List<Item> getItems(ProgressBarView view) {
        return view.items;
    }

    public static int getSelectedIndex(ProgressBarView view) {
        return view.selectedIndex;
    }
}
