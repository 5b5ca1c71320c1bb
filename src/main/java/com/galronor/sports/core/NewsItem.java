/*
 * A feed row that picks its layout and view holder from the video flag and fills in title, source
 * and time. A tap opens the url in whatever activity handles it, then tells the listener the row's
 * adapter position. Exposure is a one-way flag set by notifyExposed and read by isExposed, so the
 * feed can count a first showing once.
 */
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

/** A news row, an article (ArticleViewHolder) or a video (VideoItemViewHolder): title, source and time; a tap opens it. */
public class NewsItem implements NewsListItem<RecyclerView.ViewHolder> {
    public final String title;
    public final String source;
    public final String time;
    public final String url;
    public final boolean video;
    private NewsItemListener listener;
    private boolean exposed;

    public NewsItem(String title, String source, String time, String url, boolean video) {
        this.title = title;
        this.source = source;
        this.time = time;
        this.url = url;
        this.video = video;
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
    public RecyclerView.ViewHolder createViewHolder(Context context) {
        // Inflated without a parent, so the root's layout parameters are not applied. The holder
        // type must match getLayoutId, and both read the same video flag.
        View view = LayoutInflater.from(context).inflate(getLayoutId(), null);
        return video ? new VideoItemViewHolder(view) : new ArticleViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return video ? R.layout.item_news_video : R.layout.item_news;
    }

    @Override
    public void bindViewHolder(final Context context, final RecyclerView.ViewHolder holder, int position) {
        // Collects the three text views in title, source, time order, so one set of setText calls
        // serves both holder types. Any holder that is not a VideoItemViewHolder is cast to
        // ArticleViewHolder.
        TextView[] texts = holder instanceof VideoItemViewHolder
                ? new TextView[]{((VideoItemViewHolder) holder).titleView, ((VideoItemViewHolder) holder).sourceView, ((VideoItemViewHolder) holder).timeView}
                : new TextView[]{((ArticleViewHolder) holder).title, ((ArticleViewHolder) holder).source, ((ArticleViewHolder) holder).time};
        texts[0].setText(title);
        texts[1].setText(source);
        texts[2].setText(time);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // If no app can handle the url, the exception is swallowed and the tap still
                    // reaches the listener.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException ignored) {
                }
                if (listener != null) {
                    // The position is read at tap time, so it stays right after rows shift; it can
                    // be NO_POSITION (-1) while the row is being removed.
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public void release() {
    }
}
