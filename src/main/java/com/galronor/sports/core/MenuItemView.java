/*
 * Builds an icon-over-label entry in code, centred horizontally in a vertical LinearLayout; icon
 * and label are public so callers may style them directly, and the setters just forward to them.
 */
package com.galronor.sports.core;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A menu entry view: an icon above a label. */
public class MenuItemView extends LinearLayout {
    public final ImageView icon;
    public final TextView label;

    public MenuItemView(Activity activity) {
        super(activity);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        icon = new ImageView(activity);
        label = new TextView(activity);
        addView(icon);
        addView(label);
    }

    public void setIcon(Drawable drawable) {
        icon.setImageDrawable(drawable);
    }

    public void setLabel(String text) {
        label.setText(text);
    }
}
