/*
 * A list item whose footer mode is fixed at construction, so switching between loading and no more
 * means adding a new item. createViewHolder inflates the layout into a ViewHolder that finds the
 * spinner and text once, and bindViewHolder sets both from showLoading. Exposure is a flag that
 * only ever turns true; the listener and release do nothing.
 */
package com.galronor.sports.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.R;

/** The feed's footer: "loading more" with a spinner, or "no more". */
public class LoadMoreItem implements NewsListItem<LoadMoreItem.ViewHolder> {
    private final boolean showLoading;
    private boolean exposed;

    public LoadMoreItem(boolean showLoading) {
        this.showLoading = showLoading;
    }

    @Override
    public void notifyExposed() {
        exposed = true;
    }

    @Override
    public void setListener(NewsItemListener listener) {
    }

    @Override
    public boolean isExposed() {
        return exposed;
    }

    @Override
    public ViewHolder createViewHolder(Context context) {
        // Inflated with a null root, so the layout's own root layout params are not applied.
        return new ViewHolder(LayoutInflater.from(context).inflate(getLayoutId(), null));
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_load_more;
    }

    @Override
    public void bindViewHolder(Context context, ViewHolder holder, int position) {
        holder.progressBar.setVisibility(showLoading ? View.VISIBLE : View.GONE);
        holder.textView.setText(showLoading ? R.string.news_load_more : R.string.news_no_more);
    }

    @Override
    public void release() {
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ProgressBar progressBar;
        final TextView textView;

        public ViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.loadMoreProgress);
            textView = view.findViewById(R.id.loadMoreText);
        }
    }
}
