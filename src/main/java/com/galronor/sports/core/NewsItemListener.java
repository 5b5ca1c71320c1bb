/*
 * Lets the feed screen react to row taps and report ad row views and clicks by category.
 */
package com.galronor.sports.core;

/** Told of taps on feed rows and of the ad rows' views and clicks (itemType 1 = ad). */
public interface NewsItemListener {
    void onItemClick(int dataPosition);

    void onNewsAdClick(int itemType, String category);

    void onNewsAdView(int itemType, String category);
}
