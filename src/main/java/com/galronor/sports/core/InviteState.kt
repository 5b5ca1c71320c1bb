/*
 * Keeps the invite task's progress in the invite_state preferences, read and written through
 * companion properties. Each access goes to SharedPrefs directly, so there is no in-memory copy to
 * fall out of step with the stored values.
 */
package com.galronor.sports.core

import com.tormerio.app.framework.HSApplication

/**
 * What the app knows of the user's invite task (kept in prefs): friends counted, target, reward,
 * whether the target is reached and whether the reward was claimed. Java reads it through
 * InviteState.Companion.
 */
class InviteState {
    companion object {
        private const val PREFS = "invite_state"

        private val prefs: SharedPrefs
            get() = SharedPrefs.getInstance(HSApplication.getContext(), PREFS)

        /**
         * Every property falls back to 0 or false until first written, e.g. a fresh install reads
         * target 0 and isCompleted false.
         */
        var successCount: Int
            get() = prefs.getInt("success_count", 0)
            set(value) = prefs.putInt("success_count", value)

        var target: Int
            get() = prefs.getInt("target", 0)
            set(value) = prefs.putInt("target", value)

        var rewardValue: Int
            get() = prefs.getInt("reward_value", 0)
            set(value) = prefs.putInt("reward_value", value)

        /**
         * Only this flag feeds isFinished; isCompleted alone does not finish the task.
         */
        var isClaimed: Boolean
            get() = prefs.getBoolean("claimed", false)
            set(value) = prefs.putBoolean("claimed", value)

        var isCompleted: Boolean
            get() = prefs.getBoolean("completed", false)
            set(value) = prefs.putBoolean("completed", value)

        /** The duty's limit base (× 10000). */
        val limitBase: Int
            get() = HSConfig.getInt(1, "Application", "InviteFriends", "LimitBase")

        /** Nothing is left to do once the reward was claimed. */
        val isFinished: Boolean
            get() = isClaimed
    }
}
