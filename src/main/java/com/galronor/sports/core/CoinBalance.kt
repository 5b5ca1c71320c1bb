package com.galronor.sports.core

import com.google.gson.annotations.SerializedName

/** Answer of a reward double (POST /reward/double): the coins the double added. */
data class CoinBalance(
    @SerializedName("coins")
    val coins: Int = 0
)
