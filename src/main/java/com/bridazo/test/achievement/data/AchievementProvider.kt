/*
 * Keeps achievement claims and the best daily step total in one named preferences file, fetched
 * through the getter on every access. Each claim uses one key, the prefix plus the task id, so
 * whether a task was claimed and when it was claimed come from that same key.
 */
package com.bridazo.test.achievement.data

import com.galronor.sports.core.SharedPrefs
import com.tormerio.app.framework.HSApplication

/** The achievements claimed on this device (and when), and the best day's step total. */
class AchievementProvider {
    companion object PROVIDER_CLIENT {
        private const val PREFS = "achievement_provider"
        private const val KEY_RECEIVED = "received_time_"
        private const val KEY_BEST_STEPS = "best_day_steps"

        private val prefs: SharedPrefs
            get() = SharedPrefs.getInstance(HSApplication.getContext(), PREFS)

        /**
         * Claimed means the key exists, whatever time value was stored under it.
         */
        @JvmStatic
        fun hasTaskReceived(taskId: Int): Boolean = prefs.contains(KEY_RECEIVED + taskId)

        /** When the achievement was claimed (epoch ms), 0 if not. */
        @JvmStatic
        fun getTaskReceivedTime(taskId: Int): Long = prefs.getLong(KEY_RECEIVED + taskId, 0L)

        @JvmStatic
        fun setTaskReceived(taskId: Int, time: Long) = prefs.putLong(KEY_RECEIVED + taskId, time)

        /** A finished day's step total (the day before, once a day). */
        @JvmStatic
        fun updateSteps(steps: Int) {
            // Keeps only the maximum: with 8000 stored, 6000 leaves it and 9000 replaces it.
            if (steps > getBestSteps()) {
                prefs.putInt(KEY_BEST_STEPS, steps)
            }
        }

        @JvmStatic
        fun getBestSteps(): Int = prefs.getInt(KEY_BEST_STEPS, 0)
    }
}
