package com.galronor.sports.core

import com.google.gson.annotations.SerializedName

/** The coins of a level's extra bonus: offered after the level, granted by POST /idiom/extra_reward. */
data class CrosswordExtraReward(
    @SerializedName("coins")
    val coins: Int = 0
)
