package com.galronor.sports.core;

/** The daily reward a DailyRewardButton holds for its screen. */
public class DailyRewardInfo {
}
