/*
 * Holds the resource ids that AchievementCache finds for one achievement, each 0 when not found,
 * plus the coin amount; the coins are the only field setData changes later.
 */
package com.galronor.sports.core;

/** One achievement's definition: colour and gray icon, name and description, and its coins. */
public class AchievementInfo {
    public final int iconRes;
    public final int grayIconRes;
    public final int nameRes;
    public final int descRes;
    public int rewardValue;

    public AchievementInfo(int iconRes, int grayIconRes, int nameRes, int descRes, int rewardValue) {
        this.iconRes = iconRes;
        this.grayIconRes = grayIconRes;
        this.nameRes = nameRes;
        this.descRes = descRes;
        this.rewardValue = rewardValue;
    }
}
