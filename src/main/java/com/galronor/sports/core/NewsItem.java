package com.galronor.sports.core;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.R;

/** A news row: title, source and time; a tap opens the article. */
public class NewsItem implements NewsListItem<NewsItem.ViewHolder> {
    public final String title;
    public final String source;
    public final String time;
    public final String url;
    private NewsItemListener listener;
    private boolean exposed;

    public NewsItem(String title, String source, String time, String url) {
        this.title = title;
        this.source = source;
        this.time = time;
        this.url = url;
    }

    @Override
    public void notifyExposed() {
        exposed = true;
    }

    @Override
    public void setListener(NewsItemListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isExposed() {
        return exposed;
    }

    @Override
    public ViewHolder createViewHolder(Context context) {
        return new ViewHolder(LayoutInflater.from(context).inflate(getLayoutId(), null));
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_news;
    }

    @Override
    public void bindViewHolder(final Context context, final ViewHolder holder, int position) {
        holder.titleView.setText(title);
        holder.infoView.setText(source + "  " + time);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException ignored) {
                }
                if (listener != null) {
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public void release() {
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final TextView infoView;

        public ViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.newsItemTitle);
            infoView = view.findViewById(R.id.newsItemInfo);
        }
    }
}
