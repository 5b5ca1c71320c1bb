/*
 * Holds a context, its container view and the shared AppServiceHolder instance taken when the
 * TabUi is built; the static getter reads the container of the given tab.
 */
package com.galronor.sports.core;

import android.content.Context;
import android.view.ViewGroup;

/** A tab that shows a mini app in its container. */
public class TabUi {
    public Context context;
    public AppServiceHolder appContext = AppServiceHolder.getInstance();
    public ViewGroup container;

    public TabUi(Context context, ViewGroup container) {
        this.context = context;
        this.container = container;
    }

    public static ViewGroup getContainer(TabUi tabUi) {
        return tabUi.container;
    }
}
