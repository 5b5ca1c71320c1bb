/*
 * Reads and writes the countdown packet's state in its own prefs file through SharedPrefs, opened
 * anew with the application context on every call; writes are applied asynchronously.
 */
package com.galronor.sports.core

/** Prefs of the countdown red packet. */
object RewardSettings {
    private const val PREFS_FILE = "reward_settings"
    private const val KEY_REST_TIME = "countdown_rest_time"
    private const val KEY_COUNTDOWN_HIDDEN = "countdown_hidden"
    private const val KEY_REWARD_COUNT = "countdown_reward_count"

    /** Seconds of a full countdown, used until a rest time has been saved. */
    const val DEFAULT_REST_TIME = 300

    private fun prefs() = SharedPrefs.getInstance(com.tormerio.app.framework.HSApplication.getContext(), PREFS_FILE)

    /** Seconds left on the countdown when it last stopped. */
    @JvmStatic
    fun getRestTime(): Int = prefs().getInt(KEY_REST_TIME, DEFAULT_REST_TIME)

    @JvmStatic
    fun saveRestTime(seconds: Int) {
        // RewardMode.open writes DEFAULT_REST_TIME here after each successful claim.
        prefs().putInt(KEY_REST_TIME, seconds)
    }

    @JvmStatic
    fun isCountdownHidden(): Boolean = prefs().getBoolean(KEY_COUNTDOWN_HIDDEN, false)

    /** How many countdown red packets were claimed. */
    @JvmStatic
    fun getRewardCount(): Int = prefs().getInt(KEY_REWARD_COUNT, 0)

    @JvmStatic
    fun saveRewardCount(count: Int) {
        prefs().putInt(KEY_REWARD_COUNT, count)
    }
}
