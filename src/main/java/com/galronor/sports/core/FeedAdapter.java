/*
 * Drives a RecyclerView from a list of NewsListItem rows, each of which supplies its own layout
 * id, view holder and binding. The layout id doubles as the view type, so onCreateViewHolder
 * builds the holder from the first row with that id. Rows that share a layout must therefore build
 * compatible holders. Binding a row also calls notifyExposed while that row's isExposed reports
 * false.
 */
package com.galronor.sports.core;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** The rows of a news feed; each row makes and binds its own view and is told when first shown. */
public class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<NewsListItem<? extends RecyclerView.ViewHolder>> items;

    public FeedAdapter(Context context, List<NewsListItem<? extends RecyclerView.ViewHolder>> items) {
        this.context = context;
        // The given list is used directly, not copied, so changes made to it elsewhere bypass the
        // notify calls.
        this.items = items != null ? items : new ArrayList<NewsListItem<? extends RecyclerView.ViewHolder>>();
    }

    public List<NewsListItem<? extends RecyclerView.ViewHolder>> getItems() {
        return items;
    }

    public void addItem(int position, NewsListItem<? extends RecyclerView.ViewHolder> item) {
        // List.add throws IndexOutOfBoundsException for a position outside 0..size.
        items.add(position, item);
        notifyItemInserted(position);
    }

    /** Inserts the rows at position (a negative position counts as 0). */
    public void addItems(int position, List<? extends NewsListItem<? extends RecyclerView.ViewHolder>> newItems) {
        // The position is clamped on both ends. With 5 rows, position 9 becomes 5 (an append) and
        // position -2 becomes 0.
        int at = Math.max(0, Math.min(position, items.size()));
        items.addAll(at, newItems);
        notifyItemRangeInserted(at, newItems.size());
    }

    public void clearItems() {
        for (NewsListItem<? extends RecyclerView.ViewHolder> item : items) {
            // Each row is released before the list drops it.
            item.release();
        }
        // The count is taken before clear, because size is 0 afterwards and notifyItemRangeRemoved
        // needs the old count.
        int count = items.size();
        items.clear();
        notifyItemRangeRemoved(0, count);
    }

    /** Binds the row at position again. */
    public void retryAt(int position) {
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The row's layout id is returned as the view type, which onCreateViewHolder maps back to
        // a row.
        return items.get(position).getLayoutId();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        for (NewsListItem<? extends RecyclerView.ViewHolder> item : items) {
            if (item.getLayoutId() == viewType) {
                return item.createViewHolder(context);
            }
        }
        // Thrown when no current row has the requested layout id.
        throw new IllegalStateException("no row with layout " + viewType);
    }

    /**
     * Raw types let the adapter hand its generic holder back to the row without a cast per holder
     * type.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        NewsListItem item = items.get(position);
        item.bindViewHolder(context, holder, position);
        if (!item.isExposed()) {
            item.notifyExposed();
        }
    }
}
