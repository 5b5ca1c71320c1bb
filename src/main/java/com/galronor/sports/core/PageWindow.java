/*
 * Keeps the mini-app window's root FrameLayout, its drag setting and the last request shown.
 * showPage records the request and makes the window visible.
 */
package com.galronor.sports.core;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

/** The window that shows mini-app pages: a view, a drag layout and the page it shows. */
public class PageWindow {
    public final FrameLayout windowView;
    /**
     * Only holds the drag flag; it is not a view.
     */
    public final DragLayout dragLayout = new DragLayout();
    public PageRequest currentPage;

    public PageWindow(Context context) {
        windowView = new FrameLayout(context);
    }

    public static class DragLayout {
        public boolean dragEnable;

        public void setDragEnable(boolean enable) {
            dragEnable = enable;
        }
    }

    public DragLayout getDragLayout() {
        return dragLayout;
    }

    public void showPage(PageRequest request, Bundle extras) {
        // Replaces any earlier request, so only the latest page is kept.
        currentPage = request;
        windowView.setVisibility(View.VISIBLE);
    }

    public View getWindowView() {
        return windowView;
    }
}
