/*
 * Registers one ClockActionReceiver on the application context and routes the four clock actions
 * it hears to StepCounter.checkDay. That call therefore runs on every minute tick as well as on
 * date, time and zone changes.
 */
package com.galronor.sports.core

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.bridazo.test.clock.ClockActionReceiver

/**
 * Acts on the clock's broadcasts (ClockActionReceiver posts each as a ClockActionRunnable): a new
 * day, or a changed time or zone, rolls the step day.
 */
class ClockManager {
    /** The application the receiver is registered with. */
    private var registeredWith: Context? = null

    /** Registers the clock receiver (TIME_TICK reaches only a receiver registered at run time). */
    fun register(context: Context) {
        // The identity check against the application context turns repeat calls from any activity
        // into no-ops, so this instance registers only one receiver.
        if (registeredWith === context.applicationContext) {
            return
        }
        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_TIME_TICK)
            addAction(Intent.ACTION_DATE_CHANGED)
            addAction(Intent.ACTION_TIME_CHANGED)
            addAction(Intent.ACTION_TIMEZONE_CHANGED)
        }
        // Registering on the application context keeps the receiver alive beyond any single
        // activity. Nothing in this class unregisters it.
        context.applicationContext.registerReceiver(ClockActionReceiver(), filter)
        registeredWith = context.applicationContext
    }

    fun handleAction(action: String?) {
        // Any other action, or a null one, is ignored.
        when (action) {
            Intent.ACTION_TIME_TICK, Intent.ACTION_DATE_CHANGED, Intent.ACTION_TIME_CHANGED,
            Intent.ACTION_TIMEZONE_CHANGED -> StepCounter.checkDay()
        }
    }

    companion object {
        @JvmField
        val instance = ClockManager()
    }
}
