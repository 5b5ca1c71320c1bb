package com.galronor.sports.core

import android.content.Context
import com.tormerio.app.framework.HSApplication
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The step figures of the challenge kept on the device: today's steps as the step counter reports
 * them (onSteps), sent with each challenge status query, and the best steps of a joined day per
 * challenge target.
 */
object ChallengeRewardHelper {

    private val prefs get() = HSApplication.getContext().getSharedPreferences("challenge_game", Context.MODE_PRIVATE)

    private fun today() = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())

    /** The step counter's count for today. */
    fun onSteps(steps: Int) {
        prefs.edit().putString("steps_day", today()).putInt("steps", steps).apply()
    }

    /** Today's steps as last reported; 0 when nothing was reported today. */
    fun todaySteps(): Int = if (prefs.getString("steps_day", "") == today()) prefs.getInt("steps", 0) else 0

    /** Keeps the steps of a day the user joined the challenge of this target, if they are its best. */
    fun recordChallengeSteps(targetSteps: Int, steps: Int) {
        if (steps > maxStepCount(targetSteps)) {
            prefs.edit().putInt("max_steps_$targetSteps", steps).apply()
        }
    }

    /** The best steps of a joined day of the challenge with this target (0 before any). */
    fun maxStepCount(targetSteps: Int): Int = prefs.getInt("max_steps_$targetSteps", 0)
}
