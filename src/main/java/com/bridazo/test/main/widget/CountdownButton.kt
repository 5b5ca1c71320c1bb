/*
 * A MaterialButton that shows an mm:ss countdown, refreshed every 500 ms by a java.util.Timer
 * whose task posts each update back to the view. startCountdown sets the duration and start time
 * and renders once, and startTicking begins the repeating refresh; startCountdown returns early
 * while ticking, so it must come first. The timer exists only while the view is attached and
 * running. When time is up, ticking stops, FinishListener is called and actionText replaces the
 * digits.
 */
package com.bridazo.test.main.widget

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View

import com.google.android.material.button.MaterialButton

import java.util.Locale
import java.util.Timer
import java.util.TimerTask

class CountdownButton : MaterialButton {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        registerAttachListener()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        registerAttachListener()
    }

    /**
     * Null whenever nothing is ticking; at most one timer exists at a time.
     */
    private var timer: Timer? = null
    private var listener: FinishListener? = null

    private var startUptime: Long = 0
    private var countdownTime: Long = 0
    private var running: Boolean = false

    /**
     * A timer is created only if none exists, so repeated calls don't stack timers. The task posts
     * to the view because views must not be touched from the timer's thread.
     */
    private fun setTimerActive(isRun: Boolean) {
        if (isRun && timer == null) {
            timer = Timer()
            val updateTextTask: TimerTask = object : TimerTask() {
                override fun run() {
                    post(object : Runnable {
                        override fun run() {
                            this@CountdownButton.updateCountdownText()
                        }
                    })
                }
            }
            // The first run is immediate, then one every 500 ms.
            timer?.schedule(updateTextTask, 0, 500)
        } else if (!isRun) {
            timer?.run {
                cancel()
                timer = null
            }
        }
    }

    /**
     * Reattaching restarts the timer only if running is still true. Detaching cancels the timer
     * but leaves running set, so ticking resumes when the view is reattached.
     */
    fun registerAttachListener() {
        addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                setTimerActive(running)
            }

            override fun onViewDetachedFromWindow(v: View) {
                setTimerActive(false)
            }
        })
    }

    private var actionText: String? = null

    fun updateCountdownText() {
        if (!running) {
            return
        }
        // Integer division truncates: 65000 ms with 4300 ms elapsed gives 60700 / 1000 = 60, shown
        // as 01:00. Hours are dropped by % 3600, so 3700 s shows 01:40.
        val restSeconds: Long = (countdownTime - (SystemClock.elapsedRealtime() - startUptime)) / 1000
        // Once time is up, ticking stops and the listener is called once.
        if (restSeconds <= 0) {
            stopTicking()
            listener?.onFinish()
        }
        var text: String? = null
        if (restSeconds <= 0) {
            // If setActionText was never called, text is null and the button shows nothing.
            text = actionText
        } else {
            text = String.format(
                Locale.CHINA, "%02d:%02d", (restSeconds % 3600) / 60,
                restSeconds % 60
            )
        }
        setText(text)
    }

    fun startTicking() {
        running = true
        setTimerActive(true)
    }

    fun stopTicking() {
        running = false
        setTimerActive(false)
    }

    /**
     * Ignored while running, and it does not start the timer itself. JvmOverloads gives Java
     * callers an overload without startUptime.
     */
    @JvmOverloads
    fun startCountdown(countdownTime: Long, startUptime: Long = SystemClock.elapsedRealtime()) {
        if (running) {
            return
        }
        this.countdownTime = countdownTime
        this.startUptime = startUptime
        updateCountdownText()
    }

    fun setActionText(actionText: String) {
        this.actionText = actionText
    }

    fun setListener(listener: FinishListener) {
        this.listener = listener
    }

    interface FinishListener {
        fun onFinish()
    }
}
