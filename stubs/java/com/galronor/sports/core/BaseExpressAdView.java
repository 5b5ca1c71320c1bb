// Stand-in for a piece of the ad SDK (none is served by any registry here), backed by FakeAdEngine.
package com.galronor.sports.core;

import android.content.Context;
import android.widget.FrameLayout;

/** Base of the express (native) ad views, with their load and event listeners. */
public class BaseExpressAdView extends FrameLayout {
    public interface AdListener {
        default void onAdLoaded(BaseExpressAdView adView, float ratio) {
        }

        default void onAdError(BaseExpressAdView adView, AdError error) {
        }

        default void onAdEvent(BaseExpressAdView adView, float ratio) {
        }
    }

    public interface LoadListener {
        default void onAdFailed(BaseExpressAdView adView, AdError error) {
        }

        default void onProgress(BaseExpressAdView adView, float progress) {
        }
    }

    public BaseExpressAdView(Context context) {
        super(context);
    }
}
