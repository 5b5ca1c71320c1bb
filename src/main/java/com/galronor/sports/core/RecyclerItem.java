/*
 * Restates RecyclerItemBase's three methods as abstract, so each concrete row must give its layout
 * id, make its view holder and bind it for HistoryAdapter.
 */
package com.galronor.sports.core;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * One row of a list (SportsViewModel.itemsLive holds these), shown by HistoryAdapter.
 */
public abstract class RecyclerItem<VH extends RecyclerView.ViewHolder> implements RecyclerItemBase<VH> {

    public RecyclerItem() {
    }

    @Override
    public abstract int getLayoutId();

    @Override
    public abstract VH createViewHolder(HistoryAdapter<? extends RecyclerItemBase<?>> adapter, LayoutInflater inflater, ViewGroup parent);

    @Override
    public abstract void bindViewHolder(HistoryAdapter<? extends RecyclerItemBase<?>> adapter, VH holder, int position, List<Object> payloads);
}
