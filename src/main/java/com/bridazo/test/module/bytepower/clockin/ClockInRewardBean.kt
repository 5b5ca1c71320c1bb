package com.bridazo.test.module.bytepower.clockin

/** A clock-in reward (POST /clock_in/reward): current_value is the coin balance after it. */
data class ClockInRewardBean(
    val event_id: String = "",
    val reward_value: Int = 0,
    val current_value: Int = 0
)
