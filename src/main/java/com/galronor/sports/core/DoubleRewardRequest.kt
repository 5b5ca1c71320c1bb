package com.galronor.sports.core

import com.google.gson.annotations.SerializedName

/** Body of POST /reward/double: the grant (event id) to double, with its event and action type. */
data class DoubleRewardRequest(
    @SerializedName("event_type")
    val eventType: Int,
    @SerializedName("action_type")
    val actionType: Int,
    @SerializedName("event_id")
    val eventId: String
)
