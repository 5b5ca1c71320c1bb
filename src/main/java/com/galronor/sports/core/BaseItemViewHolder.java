/*
 * Passes the row view to RecyclerView's holder and stores the adapter given at creation, so
 * binding code can reach the adapter that owns the row.
 */
package com.galronor.sports.core;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/** A row's view holder that keeps the adapter it was made for (may be null). */
public class BaseItemViewHolder extends RecyclerView.ViewHolder {
    @Nullable
    public final HistoryAdapter<? extends RecyclerItemBase<?>> adapter;

    public BaseItemViewHolder(View view, @Nullable HistoryAdapter<? extends RecyclerItemBase<?>> adapter) {
        super(view);
        this.adapter = adapter;
    }
}
