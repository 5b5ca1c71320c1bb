/*
 * Builds one map from achievement id to resource ids, found by name. It is built lazily on first
 * use and under a class lock. setData then overwrites each entry's coins from the server. Every
 * caller gets the same mutable map, so coins set by setData are seen by all later readers. isValid
 * reports whether the icon and name resources were found.
 */
package com.galronor.sports.core;

import android.content.Context;
import android.content.res.Resources;

import com.bridazo.test.module.bytepower.milestone.bean.AchievementBean;
import com.tormerio.app.framework.HSApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * The 38 achievement definitions (ids 32..69: first day of 1000..20000 steps, 1000..8000 steps on 2..20
 * days in a row, 1..100 km in all), their coins merged from the server's list. The art and texts are the
 * app's resources named first_breakthrough_N, continuous_reaching_N and accumulated_kilometers_N (with
 * _gray and _des twins), looked up by name.
 */
public final class AchievementCache {
    private static final String[] GROUPS = {"first_breakthrough", "continuous_reaching", "accumulated_kilometers"};
    /**
     * Group sizes 7 + 24 + 7 give 38 ids, and the order of GROUPS fixes which ids each group gets.
     */
    private static final int[] GROUP_SIZES = {7, 24, 7};
    public static final int FIRST_ID = 32;

    private static HashMap<Integer, AchievementInfo> achievements;

    private AchievementCache() {
    }

    /**
     * synchronized keeps two first callers from each building a map.
     */
    private static synchronized HashMap<Integer, AchievementInfo> definitions() {
        if (achievements == null) {
            Context context = HSApplication.getContext();
            Resources res = context.getResources();
            String pkg = context.getPackageName();
            HashMap<Integer, AchievementInfo> map = new HashMap<>();
            // Ids run on across the groups: first_breakthrough_1..7 get 32..38,
            // continuous_reaching_1..24 get 39..62, and accumulated_kilometers_1..7 get 63..69.
            int id = FIRST_ID;
            for (int g = 0; g < GROUPS.length; g++) {
                for (int n = 1; n <= GROUP_SIZES[g]; n++) {
                    String name = GROUPS[g] + "_" + n;
                    // getIdentifier gives 0 for a missing resource, so a missing icon or name is
                    // stored as 0, which isValid checks; coins start at 0.
                    map.put(id++, new AchievementInfo(
                            res.getIdentifier(name, "drawable", pkg),
                            res.getIdentifier(name + "_gray", "drawable", pkg),
                            res.getIdentifier(name, "string", pkg),
                            res.getIdentifier(name + "_des", "string", pkg),
                            0));
                }
            }
            achievements = map;
        }
        return achievements;
    }

    /** Whether the definitions could be made from the app's resources. */
    public static boolean isValid() {
        for (AchievementInfo info : definitions().values()) {
            // Only the colour icon and the name are checked; a missing gray icon or description
            // still passes.
            if (info.iconRes == 0 || info.nameRes == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Takes the coins of the server's entries (keyed by milestone id); null leaves the definitions as
     * they are.
     */
    public static void setData(HashMap<Integer, AchievementBean.DataBean> data) {
        if (data == null) {
            return;
        }
        HashMap<Integer, AchievementInfo> map = definitions();
        for (Map.Entry<Integer, AchievementBean.DataBean> e : data.entrySet()) {
            AchievementInfo info = map.get(e.getKey());
            // Ids outside 32..69 and null entries are skipped.
            if (info != null && e.getValue() != null) {
                info.rewardValue = e.getValue().reward_value;
            }
        }
    }

    /** All 38 definitions by id. */
    public static HashMap<Integer, AchievementInfo> getAchievementMap() {
        return definitions();
    }
}
