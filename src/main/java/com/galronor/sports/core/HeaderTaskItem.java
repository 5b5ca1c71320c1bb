/*
 * Puts the task list's title row into a HistoryAdapter. Its layout id doubles as its view type,
 * and createViewHolder inflates that layout. bindViewHolder sets nothing because the row carries
 * no data of its own.
 */
package com.galronor.sports.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.R;

import java.util.List;

/** The title row of the task list ("每日任务"). */
public class HeaderTaskItem extends RecyclerItem<HeaderTaskItem.ViewHolder> {
    @Override
    public int getLayoutId() {
        return R.layout.item_task_header;
    }

    @Override
    public ViewHolder createViewHolder(HistoryAdapter<? extends RecyclerItemBase<?>> adapter, LayoutInflater inflater, ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_task_header, parent, false));
    }

    @Override
    public void bindViewHolder(HistoryAdapter<? extends RecyclerItemBase<?>> adapter, ViewHolder holder, int position, List<Object> payloads) {
    }

    /**
     * Unlike HeaderItem's holder, it keeps no adapter and finds no views, as nothing is set on
     * bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }
    }
}
