/*
 * Drives a RecyclerView from a list of rows that each know their own layout, view holder and
 * binding. getItemViewType reports a row's layout id, and onCreateViewHolder finds a row with that
 * id to build the holder. onBindViewHolder hands the holder back to the row at that position. The
 * adapter also remembers the attached RecyclerView and wires an optional click listener on every
 * bind.
 */
package com.galronor.sports.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A list adapter of rows of several kinds: each row's layout id is its view type, and the row
 * makes and binds its own view holder.
 */
public class HistoryAdapter<T extends RecyclerItemBase<?>> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        boolean onItemClick(int position);
    }

    private List<T> items;
    private RecyclerView recyclerView;
    private OnItemClickListener itemClickListener;

    public HistoryAdapter(List<T> items) {
        // The given list is kept, not copied, so the caller's later changes show after a notify;
        // null becomes an empty list.
        this.items = items != null ? items : new ArrayList<T>();
    }

    public T getItem(int position) {
        // Out-of-range positions return null instead of throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public int positionOf(Object item) {
        return items.indexOf(item);
    }

    public void updateDataSet(List<T> newItems) {
        items = newItems != null ? newItems : new ArrayList<T>();
        // Replaces the whole list, so every row is rebound.
        notifyDataSetChanged();
    }

    public OnItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        // Cleared only when this same view detaches, so a detach from an earlier RecyclerView does
        // not drop a newer one.
        if (this.recyclerView == recyclerView) {
            this.recyclerView = null;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getLayoutId();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any row with this layout id can build the holder, since rows sharing a layout build the
        // same holder type; for example, every HistoryItem gives R.layout.item_history.
        for (T item : items) {
            if (item.getLayoutId() == viewType) {
                return item.createViewHolder(this, LayoutInflater.from(parent.getContext()), parent);
            }
        }
        // Reached only if no current row has the requested layout id.
        throw new IllegalStateException("no row with layout " + viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so a row moved since binding reports its
                    // current index, and a row already removed (NO_POSITION) is ignored.
                    int pos = holder.getAdapterPosition();
                    if (itemClickListener != null && pos != RecyclerView.NO_POSITION) {
                        itemClickListener.onItemClick(pos);
                    }
                }
            });
        }
        // A raw type lets the row take the generic holder, which was built by a row with the same
        // layout id.
        RecyclerItemBase item = items.get(position);
        item.bindViewHolder(this, holder, position, payloads);
    }
}
