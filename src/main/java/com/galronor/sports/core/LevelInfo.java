/*
 * Gson fills level and bonus from the JSON keys of the same names; a missing key leaves 0 or
 * false.
 */
package com.galronor.sports.core;

import com.google.gson.annotations.SerializedName;

/** One level badge of the crossword (GET /idiom/status). */
public class LevelInfo {
    @SerializedName("level")
    private int level;
    @SerializedName("bonus")
    private boolean bonus;

    public int getLevel() {
        return level;
    }

    /**
     * Whether the level still offers its extra bonus: CrosswordLevelList shows the bonus icon by
     * this flag.
     */
    public boolean hasBonus() {
        return bonus;
    }
}
