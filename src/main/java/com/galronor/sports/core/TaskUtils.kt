/*
 * Stateless helpers that share nothing; each reads only its arguments, the clock, HSConfig or
 * HSApplication.
 */
package com.galronor.sports.core

import android.content.Context
import com.tormerio.app.framework.HSApplication

/** Runs block only when both parts of the pair are there. */
infix fun <A : Any, B : Any> Pair<A?, B?>.then(block: (A, B) -> Unit) {
    // Example: Pair(a, null) then { … } returns without running the block.
    val a = first ?: return
    val b = second ?: return
    block(a, b)
}

object TimeUtil {
    /**
     * 86,400,000 ms, held as a Long.
     */
    private const val DAY_MS = 24 * 60 * 60 * 1000L

    /** Whole days since ms (0 within the first day). */
    @JvmStatic
    fun daysSince(ms: Long): Int = ((System.currentTimeMillis() - ms) / DAY_MS).toInt()
}

/** The remote switches of the optional task rows (Application/Modules/Tasks/..., on by default). */
object TaskSwitches {
    @JvmStatic
    fun isInviteCodeOn(): Boolean = HSConfig.getBoolean(true, "Application", "Modules", "Tasks", "InviteCode")

    @JvmStatic
    fun isNewUserOn(): Boolean = HSConfig.getBoolean(true, "Application", "Modules", "Tasks", "NewUser")

    @JvmStatic
    fun isFirstWithdrawOn(): Boolean = HSConfig.getBoolean(true, "Application", "Modules", "Tasks", "FirstWithdraw")

    @JvmStatic
    fun isCheckInOn(): Boolean = HSConfig.getBoolean(true, "Application", "Modules", "Tasks", "CheckInReminder")
}

object ChannelUtil {
    /** The store channel the app was installed from ("" when none). */
    @JvmStatic
    fun getChannel(context: Context): String =
            (context.applicationContext as? HSApplication)?.channel ?: HSApplication.channelId ?: ""
}
