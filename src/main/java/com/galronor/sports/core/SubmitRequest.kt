package com.galronor.sports.core

import com.google.gson.annotations.SerializedName

/** Body of POST /idiom/submit: whether the chosen character was the crossing one, and the level. */
data class SubmitRequest(
    @SerializedName("correct")
    val correct: Boolean,
    @SerializedName("level")
    val level: Int
)
