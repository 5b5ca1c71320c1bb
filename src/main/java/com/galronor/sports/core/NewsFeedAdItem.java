/*
 * Fills one ad slot in a RecyclerView news list by inflating the ad container and, on each bind,
 * building and loading an ExpressAdView inside it. Exposure is tracked by the item itself.
 * Exposure and clicks go to an optional NewsItemListener, tagged with statsKey. release destroys
 * the current ad view and also runs at the start of every bind, so the item holds at most one live
 * ad view.
 */
package com.galronor.sports.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.R;

public class NewsFeedAdItem implements NewsListItem<RecyclerView.ViewHolder> {

    /**
     * Passed unchanged in listener callbacks and stays null until setStatsKey is called.
     */
    public String statsKey;

    public ExpressAdView expressAdView;

    public String adUnitId;

    @Nullable
    public NewsItemListener listener;

    /**
     * Nothing here clears it again, so notifyExposed reports at most once per item object however
     * often the slot is shown.
     */
    public boolean exposed = false;

    public NewsFeedAdItem(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    @Override
    public void notifyExposed() {
        if (!exposed) {
            exposed = true;
            if (listener != null) {
                listener.onNewsAdView(1, statsKey);
            }
        }
    }

    @Override
    public void setListener(@Nullable NewsItemListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isExposed() {
        return exposed;
    }

    @Override
    public AdViewHolder createViewHolder(Context context) {
        // Inflating with a null parent means the layout root's layout_ attributes are ignored.
        return new AdViewHolder(LayoutInflater.from(context).inflate(getLayoutId(), null));
    }

    @Override
    public int getLayoutId() {
        return R.layout.daily_news_ad_container;
    }

    @Override
    public void bindViewHolder(Context context, RecyclerView.ViewHolder holder, int position) {
        // Other holder types are left untouched, which also keeps the casts below from failing.
        if (!(holder instanceof AdViewHolder)) {
            return;
        }
        // Each bind builds a fresh ExpressAdView and stores it in expressAdView, after destroying
        // the previous one.
        AdPreloader.preload(adUnitId);
        // Destroying first keeps the earlier ad view from lingering when the same item is bound
        // again.
        release();
        expressAdView = new ExpressAdView(context, adUnitId, false);

        // Maps the ad's title, subtitle, icon, action button, cover image and corner views to ids
        // in the custom layout.
        AdViewBinder binder = new AdViewBinder(com.eldaro.R.layout.acb_expressad_native_layout);
        binder.setSubtitleId(com.eldaro.R.id.ad_subtitle);
        binder.setTitleId(com.eldaro.R.id.ad_title);
        binder.setIconId(com.eldaro.R.id.ad_icon);
        binder.setActionId(com.eldaro.R.id.ad_call_to_action);
        binder.setPrimaryViewId(com.eldaro.R.id.ad_cover_img);
        binder.setCornerId(com.zallevia.R.id.ad_conner);

        expressAdView.setCustomLayout(binder);

        expressAdView.setAutoSwitchAd(0);
        expressAdView.setBackgroundColor(ContextCompat.getColor(context, com.zallevia.R.color.transparent_background));
        expressAdView.setExpressAdViewListener(new ExpressAdView.ExpressAdViewListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdClicked() {
                // A click reloads an ad in the same view, then reports the click with the fixed
                // first argument 1.
                expressAdView.loadAd();
                if (listener != null) {
                    listener.onNewsAdClick(1, statsKey);
                }
            }
        });
        expressAdView.setAdListener(new BaseExpressAdView.AdListener() {
            @Override
            public void onAdLoaded(BaseExpressAdView adView, float v) {

            }

            @Override
            public void onAdError(BaseExpressAdView adView, AdError adError) {
                // The whole container is hidden on a load error, so the list shows no empty slot.
                Analytics.logEvent("NewsFeed_Ad_Viewed_Failed");
                ((AdViewHolder) holder).container.setVisibility(View.GONE);
            }
        });


        AdViewHolder adViewHolder = (AdViewHolder) holder;
        // Visibility is restored in case an earlier error hid this recycled container, and any
        // view left from a previous bind is removed before the new one is added.
        adViewHolder.container.setVisibility(View.VISIBLE);
        adViewHolder.container.removeAllViews();

        adViewHolder.container.addView(expressAdView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        expressAdView.loadAd();
    }

    public void setStatsKey(String statsKey) {
        this.statsKey = statsKey;
    }


    @Override
    public void release() {
        if (expressAdView != null) {
            expressAdView.destroy();
            expressAdView = null;
        }
    }


}
