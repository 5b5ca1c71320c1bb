/*
 * The contract each feed row meets, so one adapter can create, bind, track exposure of and release
 * mixed article, video and ad rows.
 */
package com.galronor.sports.core;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

/** One row of a news feed (FeedAdapter): its view type is its layout id. */
public interface NewsListItem<VH extends RecyclerView.ViewHolder> {
    /**
     * Rows count as valid unless they override this.
     */
    default boolean isValid() {
        return true;
    }

    /** The row was shown for the first time. */
    void notifyExposed();

    void setListener(NewsItemListener listener);

    boolean isExposed();

    VH createViewHolder(Context context);

    int getLayoutId();

    void bindViewHolder(Context context, VH holder, int position);

    void release();
}
