package com.galronor.sports.core;

/** Told of taps on feed rows and of the ad rows' views and clicks (itemType 1 = ad). */
public interface NewsItemListener {
    void onItemClick(int dataPosition);

    void onNewsAdClick(int itemType, String category);

    void onNewsAdView(int itemType, String category);

    default void onItemExposed(int itemType, String category) {
        onNewsAdView(itemType, category);
    }

    default void onItemClicked(int itemType, String category) {
        onNewsAdClick(itemType, category);
    }
}
