package com.galronor.sports.core;

/**
 * One achievement's definition: colour and gray icon, name and description, and its coins. The tab
 * names the same facts completedIcon, incompleteIcon and worth (Achievement is this class).
 */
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

    public int getCompletedIcon() {
        return iconRes;
    }

    public int getIncompleteIcon() {
        return grayIconRes;
    }

    public int getWorth() {
        return rewardValue;
    }

    public void setWorth(int worth) {
        rewardValue = worth;
    }
}
