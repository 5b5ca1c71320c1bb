package com.bridazo.test.module.bytepower.clockin

/** The claim of POST /clock_in/reward: type 1 the normal reward, 2 the super reward. */
data class ClockInRewardParams(
    val type: Int
)
