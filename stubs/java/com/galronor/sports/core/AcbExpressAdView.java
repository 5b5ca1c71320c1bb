// Stand-in for a piece of the ad SDK (none is served by any registry here), backed by FakeAdEngine.
package com.galronor.sports.core;

import android.content.Context;

/** An express ad view as the appcloudbox ads listener sees it. */
public class AcbExpressAdView extends BaseExpressAdView {
    public interface AcbExpressAdListener {
        default void onAdResized(AcbExpressAdView adView, float ratio) {
        }

        default void onAdSizeChanged(AcbExpressAdView adView, float ratio) {
        }

        default void onAdValueChanged(AcbExpressAdView adView, float ratio) {
        }

        default void onAdShown(AcbExpressAdView adView, float ratio) {
        }

        default void onAdLoaded(AcbExpressAdView adView, float ratio) {
        }

        default void onAdFailed(AcbExpressAdView adView, AdError error) {
        }

        default void onAdFinished(AcbExpressAdView adView, AdError error) {
        }
    }

    public AcbExpressAdView(Context context) {
        super(context);
    }
}
