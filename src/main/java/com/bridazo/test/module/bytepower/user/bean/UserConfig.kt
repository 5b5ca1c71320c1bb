/*
 * Holds a user configuration read from JSON with Gson. Each property's @SerializedName names the
 * snake_case key it is read from and written to. Nested data classes model the check-in, daily
 * task, initial reward and prize wheel sections.
 */
package com.bridazo.test.module.bytepower.user.bean

import com.google.gson.annotations.SerializedName
import com.galronor.sports.core.ArrayConverter

/**
 * Every constructor parameter has a default, so Kotlin also generates a no-argument constructor.
 * Gson can then build the object through it, and a key missing from the JSON keeps its default
 * instead of being left null.
 */
data class UserConfig(
	@SerializedName("check_in")
	val checkIn: CheckIn = CheckIn(),
	@SerializedName("daily_tasks")
	val dailyTasks: List<DailyTask> = ArrayConverter.emptyList(),
	@SerializedName("init_reward")
	val initReward: InitReward = InitReward(),
	@SerializedName("prizewheel")
	val prizewheel: Prizewheel = Prizewheel()
) {
	data class CheckIn(
		@SerializedName("daily_rewards_config")
		val dailyRewardsConfig: List<Int> = ArrayConverter.emptyList(),
		@SerializedName("period")
		val period: Int = 0,
		@SerializedName("periodic_double_status")
		val periodicDoubleStatus: List<Int> = ArrayConverter.emptyList()
	)

	/**
	 * lastFinishTime stays a raw String, so any date parsing is up to the code that reads it.
	 */
	data class DailyTask(
		@SerializedName("action_id")
		val actionId: Int = 0,
		@SerializedName("cool_down")
		val coolDown: Int = 0,
		@SerializedName("daily_max_times")
		val dailyMaxTimes: Int = 0,
		@SerializedName("finished_times")
		val finishedTimes: Int = 0,
		@SerializedName("last_finish_time")
		val lastFinishTime: String = "",
		@SerializedName("life_max_times")
		val lifeMaxTimes: Int = 0,
		@SerializedName("name")
		val name: String = "",
		@SerializedName("reward_type")
		val rewardType: Int = 0,
		@SerializedName("reward_value")
		val rewardValue: Int = 0,
		@SerializedName("status")
		val status: Int = 0,
		@SerializedName("target_value")
		val targetValue: Int = 0,
		@SerializedName("task_id")
		val taskId: Int = 0,
		@SerializedName("task_type")
		val taskType: Int = 0
	)

	data class InitReward(
		@SerializedName("type")
		val type: String = "",
		@SerializedName("value")
		val value: Float = 0f
	)

	data class Prizewheel(
		@SerializedName("daily_max_times")
		val dailyMaxTimes: Int = 0,
		@SerializedName("times")
		val times: Int = 0
	)
}
