/*
 * Sends scratch-card analytics events through Analytics.logEvent, one event per method with a
 * fixed name and one parameter pair. Integers are turned into text with String.valueOf, and null
 * String arguments fail the Kotlin non-null checks before anything is logged.
 */
package com.galronor.sports.core;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * 埋点
 */
public final class ScratchCardTracker implements ScratchTracker {
    @Override
    public void trackReceiveAward(@NotNull String origin, @NotNull String type) {
        Intrinsics.checkNotNullParameter(origin, "origin");
        Intrinsics.checkNotNullParameter(type, "type");
        // Unlike the other methods, origin is the parameter key and type its value: origin "home"
        // with type "coin" logs key home, value coin.
        Analytics.logEvent("ScratchCard_ReveiveAward_Clicked", origin, type);
    }

    @Override
    public void trackZeroNumberLeft(int left) {
        Analytics.logEvent("ScratchCard_ZeroNumber_Viewed", "LeftTimes", String.valueOf(left));
    }

    @Override
    public void trackAdChance() {
        // Chance and failure events both use the same entrance pair, so they can be matched to
        // this feature.
        Analytics.logEvent("Ad_RewardVideo_Chance", "Entrance", "ScratchCard");
    }

    @Override
    public void trackAdFailed() {
        Analytics.logEvent("Ad_RewardVideo_Failed", "Entrance", "ScratchCard");
    }

    @Override
    public void trackZeroNumberClicked(@NotNull String content) {
        Intrinsics.checkNotNullParameter(content, "content");
        Analytics.logEvent("ScratchCard_ZeroNumber_Clicked", "Button", content);
    }

    @Override
    public void trackMainpageViewed(@NotNull String origin) {
        Intrinsics.checkNotNullParameter(origin, "origin");
        Analytics.logEvent("ScratchCard_Mainpage_Viewed", "Origin", origin);
    }

    @Override
    public void trackNumber(int num) {
        // The number is sent as text, so 3 is logged as "3".
        Analytics.logEvent("ScratchCard_Number", "Number", String.valueOf(num));
    }

    @Override
    public void trackAwardViewed(@NotNull String type) {
        Intrinsics.checkNotNullParameter(type, "type");
        Analytics.logEvent("ScratchCard_ReveiveAward_Viewed", "Type", type);
    }
}
