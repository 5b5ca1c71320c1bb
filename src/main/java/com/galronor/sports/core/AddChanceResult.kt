package com.galronor.sports.core

import com.google.gson.annotations.SerializedName

/** Answer of POST /idiom/add_chance (after a video): the plays added and what is left. */
data class AddChanceResult(
    @SerializedName("added")
    val added: Int = 0,
    @SerializedName("remain_count")
    val remainCount: Int = 0,
    @SerializedName("available_count")
    val availableCount: Int = 0
)
