/*
 * Keeps the highest step count seen on a joined day for each target, in the private challenge_game
 * preferences. The key embeds the target, so a 3000-step goal is stored under max_steps_3000 and a
 * 10000-step goal under max_steps_10000.
 */
package com.galronor.sports.core

import android.content.Context
import com.tormerio.app.framework.HSApplication

/** The best steps of a joined day per challenge target, kept on the device. */
object ChallengeRewardHelper {

    private val prefs get() = HSApplication.getContext().getSharedPreferences("challenge_game", Context.MODE_PRIVATE)

    /** Keeps the steps of a day the user joined the challenge of this target, if they are its best. */
    fun recordChallengeSteps(targetSteps: Int, steps: Int) {
        // Only a strictly higher count is written, so a day that ties or falls short leaves the
        // record as it was. apply writes to disk asynchronously.
        if (steps > maxStepCount(targetSteps)) {
            prefs.edit().putInt("max_steps_$targetSteps", steps).apply()
        }
    }

    /** The best steps of a joined day of the challenge with this target (0 before any). */
    fun maxStepCount(targetSteps: Int): Int = prefs.getInt("max_steps_$targetSteps", 0)
}
