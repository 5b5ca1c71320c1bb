/*
 * Forwards the held intent's action to the shared ClockManager instance when run.
 */
package com.bridazo.test.clock

import android.content.Intent
import com.galronor.sports.core.ClockManager

class ClockActionRunnable(val intent: Intent) : Runnable {
    override fun run() {
        ClockManager.instance.handleAction(intent.action)
    }
}
