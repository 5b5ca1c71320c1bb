// Stand-in for a piece of the ad SDK (none is served by any registry here), backed by FakeAdEngine.
package com.galronor.sports.core;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * An express (native) ad slot over the in-app fake engine (FakeAdEngine). A load reports, on the
 * main thread, to whichever listeners are set: without an ad (FakeAdEngine.expressFill false) a
 * failure; with one (the default), the AdViewBinder layout (or a plain "AD" card) fills the view and
 * it reports loaded and shown/viewed; a tap on it reports a click. After destroy() nothing more is
 * reported.
 */
public class ExpressAdView extends AcbExpressAdView {
    public interface ExpressAdViewListener {
        default void onAdViewed() {
        }

        default void onAdShown() {
        }

        default void onAdLoaded() {
        }

        default void onAdClicked() {
        }
    }

    private final String placement;
    private AdViewBinder binder;
    /** Seconds between automatic ad switches; 0 (every caller) never switches. */
    private int autoSwitchSeconds;
    private ExpressAdViewListener viewListener;
    private BaseExpressAdView.AdListener adListener;
    private AcbExpressAdListener acbListener;
    private BaseExpressAdView.LoadListener loadListener;
    private boolean released;

    /** The flag is false at every caller. */
    public ExpressAdView(Context context, String placement, boolean flag) {
        super(context);
        this.placement = placement;
    }

    public void setCustomLayout(AdViewBinder binder) {
        this.binder = binder;
    }

    public void setAutoSwitchAd(int seconds) {
        this.autoSwitchSeconds = seconds;
    }

    public void setExpressAdViewListener(ExpressAdViewListener listener) {
        this.viewListener = listener;
    }

    public void setAdListener(BaseExpressAdView.AdListener listener) {
        this.adListener = listener;
    }

    public void setAcbExpressAdListener(AcbExpressAdListener listener) {
        this.acbListener = listener;
    }

    public void setLoadListener(BaseExpressAdView.LoadListener listener) {
        this.loadListener = listener;
    }

    public void loadAd() {
        FakeAdEngine.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (released) {
                    return;
                }
                if (FakeAdEngine.expressFill) {
                    fill();
                } else {
                    fail(new AdError(1, "no fill for " + placement));
                }
            }
        });
    }

    public void destroy() {
        released = true;
        removeAllViews();
        viewListener = null;
        adListener = null;
        acbListener = null;
        loadListener = null;
    }

    private void fail(AdError error) {
        if (adListener != null) {
            adListener.onAdError(this, error);
        }
        if (loadListener != null) {
            loadListener.onAdFailed(this, error);
        }
        if (acbListener != null) {
            acbListener.onAdFailed(this, error);
            acbListener.onAdFinished(this, error);
        }
    }

    private void fill() {
        removeAllViews();
        View content;
        if (binder != null && binder.layoutRes != 0) {
            content = LayoutInflater.from(getContext()).inflate(binder.layoutRes, this, false);
        } else {
            TextView card = new TextView(getContext());
            card.setText("AD");
            card.setGravity(Gravity.CENTER);
            card.setTextColor(Color.WHITE);
            card.setBackgroundColor(Color.DKGRAY);
            content = card;
        }
        content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewListener != null) {
                    viewListener.onAdClicked();
                }
            }
        });
        addView(content);
        // the fake has no media to measure: its size ratio is 1
        float ratio = 1f;
        if (loadListener != null) {
            loadListener.onProgress(this, 1f);
        }
        if (adListener != null) {
            adListener.onAdLoaded(this, ratio);
        }
        if (acbListener != null) {
            acbListener.onAdLoaded(this, ratio);
            acbListener.onAdResized(this, ratio);
            acbListener.onAdSizeChanged(this, ratio);
            acbListener.onAdValueChanged(this, ratio);
        }
        if (viewListener != null) {
            viewListener.onAdLoaded();
            viewListener.onAdShown();
            viewListener.onAdViewed();
        }
        if (adListener != null) {
            adListener.onAdEvent(this, ratio);
        }
        if (acbListener != null) {
            acbListener.onAdShown(this, ratio);
        }
    }
}
