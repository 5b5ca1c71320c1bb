/*
 * Forwards ad events from a subclass to an optional listener, dropping them while none is set. The
 * Listener's methods are empty defaults, so a listener overrides only the events it needs. The
 * reward event is declared on Listener but forwarded only by the rewarded subclass.
 */
package com.galronor.sports.core;

import android.app.Activity;

/**
 * Base of an ad wrapper: a subclass turns its SDK's callbacks into these calls, which reach the
 * listener the user of the wrapper set.
 */
public abstract class BaseAdWrapper {
    public interface Listener {
        default void onAdShown() {
        }

        default void onAdDismissed() {
        }

        default void onAdClicked() {
        }

        default void onAdError(AdError error) {
        }

        default void onRewarded() {
        }
    }

    /**
     * Set by the constructor and left to subclasses; nothing in this class reads it.
     */
    protected AdManager adManager;
    protected Listener listener;

    public BaseAdWrapper(AdManager adManager) {
        this.adManager = adManager;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void onAdShown() {
        if (listener != null) {
            listener.onAdShown();
        }
    }

    public void onAdDismissed() {
        if (listener != null) {
            listener.onAdDismissed();
        }
    }

    public void onAdClicked() {
        if (listener != null) {
            listener.onAdClicked();
        }
    }

    /**
     * Named differently from the listener's onAdError, but it forwards straight to it.
     */
    public void notifyError(AdError error) {
        if (listener != null) {
            listener.onAdError(error);
        }
    }

    public abstract void show(Activity activity);
}
