/*
 * A base for task rows that share one white card. The list sets each row's tag and itemPosition,
 * and subclasses call applyCorners when binding, so only the first row rounds its top and only the
 * last row rounds its bottom.
 */
package com.galronor.sports.core;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.main.goldcoin.CommonTaskBaseItem.Companion.RadiusType;

/**
 * A row of the task list: its tag (which task it is) and its place in the card the rows form
 * (itemPosition 1 first, 0 middle, 2 last), which rounds the card's outer corners.
 */
public abstract class CommonTaskBaseItem<VH extends RecyclerView.ViewHolder> extends RecyclerItem<VH> {
    public static final int POSITION_MIDDLE = 0;
    public static final int POSITION_FIRST = 1;
    public static final int POSITION_LAST = 2;

    private String tag;
    @RadiusType
    private int itemPosition;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getItemPosition() {
        return itemPosition;
    }

    public void setItemPosition(@RadiusType int itemPosition) {
        this.itemPosition = itemPosition;
    }

    /** A white background for row view, its outer corners rounded by itemPosition. */
    protected void applyCorners(View view) {
        // 12dp is converted to pixels for the current screen density.
        float r = DensityUtil.dpToPx(12f);
        // A middle row gets 0 at both ends and so stays square on every side.
        float top = itemPosition == POSITION_FIRST ? r : 0f;
        float bottom = itemPosition == POSITION_LAST ? r : 0f;
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFFFFFFF);
        // The radii come in x,y pairs clockwise from the top left, so the first four values shape
        // the top corners and the last four the bottom. A first row thus gets 12dp at both top
        // corners and 0 below.
        background.setCornerRadii(new float[]{top, top, top, top, bottom, bottom, bottom, bottom});
        view.setBackground(background);
    }
}
