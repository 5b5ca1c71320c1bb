// Stand-in for the AdCaffe ads SDK's interstitial ad (not served by any registry here): loadAd()
// always fills with a local placeholder; showAd() lays a plain full-screen placeholder over the
// activity, reports onShow, and a tap on it closes it and reports onDismiss. No network.
package com.ad.adcaffe.adview.interstitial;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class InterstitialView {
    public interface InterstitialAdListener {
        void onLoaded(InterstitialView interstitialView);

        void onNoAdAvailable(InterstitialView interstitialView);

        void onFail(Exception e);

        void onShow(InterstitialView interstitialView);

        void onDismiss(InterstitialView interstitialView);

        void onClick(InterstitialView interstitialView);
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialView(Context context) {
        this.context = context;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) {
                    listener.onLoaded(InterstitialView.this);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void showAd() {
        if (!loaded) {
            return;
        }
        // one load, one show
        loaded = false;
        if (context instanceof Activity) {
            final ViewGroup decor = (ViewGroup) ((Activity) context).getWindow().getDecorView();
            final TextView placeholder = new TextView(context);
            placeholder.setText("AD");
            placeholder.setGravity(Gravity.CENTER);
            placeholder.setTextColor(Color.WHITE);
            placeholder.setBackgroundColor(Color.DKGRAY);
            placeholder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    decor.removeView(placeholder);
                    if (listener != null) {
                        listener.onDismiss(InterstitialView.this);
                    }
                }
            });
            decor.addView(placeholder, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        if (listener != null) {
            listener.onShow(this);
        }
    }
}
