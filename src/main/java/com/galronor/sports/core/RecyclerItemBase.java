/*
 * Lets HistoryAdapter hold rows of different kinds behind one type parameter. Each method that
 * makes or binds a holder also receives the adapter itself, so a row can reach it.
 */
package com.galronor.sports.core;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The row contract of HistoryAdapter: each row names its layout (also its view type), makes its
 * view holder and binds it.
 */
public interface RecyclerItemBase<VH extends RecyclerView.ViewHolder> {

    int getLayoutId();

    VH createViewHolder(HistoryAdapter<? extends RecyclerItemBase<?>> adapter, LayoutInflater inflater, ViewGroup parent);

    void bindViewHolder(HistoryAdapter<? extends RecyclerItemBase<?>> adapter, VH holder, int position, List<Object> payloads);
}
