package com.galronor.sports.core

import com.google.gson.annotations.SerializedName

/** Body of POST /idiom/extra_reward: how it was earned (1: a video), the coins offered, the level. */
data class ExtraRewardRequest(
    @SerializedName("type")
    val type: Int,
    @SerializedName("coins")
    val coins: Int,
    @SerializedName("level")
    val level: Int
)
