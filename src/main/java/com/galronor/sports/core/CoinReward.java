/*
 * Gson maps the snake_case JSON names onto private fields through SerializedName, and the fields
 * are exposed only through getters. A field missing from the answer keeps 0, or null for id.
 */
package com.galronor.sports.core;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of an idiom submit (POST /idiom/submit): the plays left today, the coins granted (0 for a
 * wrong answer), the event id of the grant (what a double names) and the extra bonus the solved
 * level offers (0 for none).
 */
public class CoinReward {
    @SerializedName("remain_count")
    private int remainCount;
    /**
     * 0 means the answer was wrong, and a double then has nothing to multiply.
     */
    @SerializedName("coins")
    private int coins;
    @SerializedName("id")
    private String id;
    @SerializedName("extra_bonus")
    private int extraBonus;

    public int getRemainCount() {
        return remainCount;
    }

    public int getCoins() {
        return coins;
    }

    public String getId() {
        return id;
    }

    public int getExtraBonus() {
        return extraBonus;
    }
}
