/*
 * onReceive only posts a ClockActionRunnable wrapping the intent to one shared Handler on the main
 * looper, so it returns at once and the work runs later, in posting order.
 */
package com.bridazo.test.clock

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper

/**
 * Receives the clock's broadcasts and hands each to ClockManager on the main thread.
 */
class ClockActionReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        handler.post(ClockActionRunnable(intent))
    }

    companion object {
        private val handler = Handler(Looper.getMainLooper())
    }
}
