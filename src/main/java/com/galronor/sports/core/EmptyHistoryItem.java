/*
 * Supplies one placeholder row for a history list. It inflates item_empty_history into a plain
 * view holder and binds nothing, so the row shows only what that layout itself contains.
 */
package com.galronor.sports.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.R;

import java.util.List;

/** The one row of an empty history: "no records yet". */
public class EmptyHistoryItem extends RecyclerItem<EmptyHistoryItem.ViewHolder> {

    public EmptyHistoryItem(Context context) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_empty_history;
    }

    @Override
    public ViewHolder createViewHolder(HistoryAdapter<? extends RecyclerItemBase<?>> adapter, LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because the RecyclerView adds the row's view to the parent itself.
        return new ViewHolder(inflater.inflate(getLayoutId(), parent, false));
    }

    /**
     * The layout is static, so there is nothing to bind and payloads are ignored.
     */
    @Override
    public void bindViewHolder(HistoryAdapter<? extends RecyclerItemBase<?>> adapter, ViewHolder holder, int position, List<Object> payloads) {
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }
    }
}
