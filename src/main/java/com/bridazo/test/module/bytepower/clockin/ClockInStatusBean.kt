package com.bridazo.test.module.bytepower.clockin

/** Today's clock-in state (GET /clock_in/status). */
data class ClockInStatusBean(
    val remain_clock_in_count: Int = 0,
    val max_clock_in_count: Int = 0,
    val common_reward_value: Int = 0,
    val clock_in_day_list: List<ClockInDayListBean> = emptyList()
) {
    /** One day of the clock-in round: show_type 1 a coin day, 2 a red-packet day. */
    data class ClockInDayListBean(
        val show_type: Int = 0,
        val is_clock_in: Boolean = false,
        val desc: String = ""
    )
}
