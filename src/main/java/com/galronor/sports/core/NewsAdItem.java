package com.galronor.sports.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.R;

/** An ad row of a news feed: an express ad of the placement; its first view and clicks are reported (type 1). */
public class NewsAdItem implements NewsListItem<NewsAdItem.ViewHolder> {
    public static final int ITEM_TYPE_AD = 1;
    private final String placement;
    private final String category;
    private NewsItemListener listener;
    private boolean exposed;
    private ExpressAdView adView;

    public NewsAdItem(String placement, String category) {
        this.placement = placement;
        this.category = category;
    }

    @Override
    public void notifyExposed() {
        if (!exposed) {
            exposed = true;
            if (listener != null) {
                listener.onNewsAdView(ITEM_TYPE_AD, category);
            }
        }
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
        return R.layout.item_news_ad;
    }

    @Override
    public void bindViewHolder(Context context, ViewHolder holder, int position) {
        release();
        adView = new ExpressAdView(context, placement, false);
        adView.setExpressAdViewListener(new ExpressAdView.ExpressAdViewListener() {
            @Override
            public void onAdClicked() {
                if (listener != null) {
                    listener.onNewsAdClick(ITEM_TYPE_AD, category);
                }
            }
        });
        holder.container.removeAllViews();
        holder.container.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adView.load();
    }

    @Override
    public void release() {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final FrameLayout container;

        public ViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.newsAdContainer);
        }
    }
}
