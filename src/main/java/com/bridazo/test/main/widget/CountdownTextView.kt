/*
 * A TextView that shows a countdown, driven by a Handler message loop that ticks every 500 ms on
 * the thread that built the view. startCountdownAt sets the duration and start time and renders
 * once, and startCountdown begins the loop. stopCountdown, also called on detach, clears running
 * and every pending message. Each tick computes the whole seconds left, formats them as minutes
 * and seconds, reports onTick for values of zero or more and onFinish once the value reaches zero
 * or less.
 */
package com.bridazo.test.main.widget

import android.content.Context
import android.os.Handler
import android.os.Message
import android.os.SystemClock
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import java.lang.ref.WeakReference
import java.util.Locale

class CountdownTextView : AppCompatTextView {

    private var startUptime: Long = 0
    private var countdownTime: Long = 0
    private var running: Boolean = false
    private var listener: TickListener? = null
    /**
     * Must take two integer arguments, minutes and then seconds; setCustomFormat replaces it from
     * the next tick.
     */
    private var format: String = "%02d:%02d"

    interface TickListener {
        fun onTick(restSeconds: Long)
        fun onFinish()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * The no-argument Handler is bound to the Looper of the thread that builds the view.
     */
    private val handler: Handler = TickHandler(this)

    private class TickHandler constructor(tv: CountdownTextView) : Handler() {
        // The weak reference lets the view be collected while messages are still pending; a
        // message for a collected view is dropped.
        private val tv: WeakReference<CountdownTextView> = WeakReference(tv)

        override fun handleMessage(msg: Message) {
            val ref: CountdownTextView? = tv.get()
            if (ref != null) {
                ref.tick()
                // Keeps ticking until the countdown is stopped.
                if (ref.running) {
                    sendEmptyMessageDelayed(0, 500L)
                }
            }
        }
    }

    fun stopCountdown() {
        running = false
        scheduleTick(false)
    }

    fun startCountdown() {
        running = true
        scheduleTick(true)
    }

    private fun tick() {
        if (!running) {
            return
        }
        // For example, 90000 ms with 30500 ms elapsed gives 59500 / 1000 = 59, shown as 00:59.
        val restSecondsTotal: Long = (countdownTime - (SystemClock.elapsedRealtime() - startUptime)) / 1000
        // onFinish runs before the stop. The stop clears running, so the handler sends no further
        // message. The text then reads 00:00, and onTick(0) still fires only when the result is
        // exactly 0.
        if (restSecondsTotal <= 0) {
            listener?.onFinish()
            stopCountdown()
        }

        setText(formatTime(restSecondsTotal, format))

        if (restSecondsTotal >= 0) {
            listener?.onTick(restSecondsTotal)
        }
    }

    /**
     * The start defaults to now. While running, this call is ignored.
     */
    fun startCountdownAt(countdownTime: Long, startUptime: Long = SystemClock.elapsedRealtime()) {
        if (running) {
            return
        }
        this.countdownTime = countdownTime
        this.startUptime = startUptime
        tick()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopCountdown()
    }

    private fun formatTime(restSecondsTotal: Long, format: String): String {
        return when {
            restSecondsTotal <= 0 -> {
                String.format(
                    Locale.CHINA, format, 0, 0
                )
            }
            else -> {
                String.format(
                    Locale.CHINA, format, (restSecondsTotal % 3600) / 60,
                    restSecondsTotal % 60
                )
            }
        }
    }

    /**
     * Starting sends one immediate message, and the handler keeps the loop going. Stopping removes
     * every pending message.
     */
    private fun scheduleTick(go: Boolean) {
        if (go) {
            handler.sendEmptyMessage(0)
        } else if (!go) {
            handler.removeCallbacksAndMessages(null)
        }
    }

    fun setListener(listener: TickListener) {
        this.listener = listener
    }

    fun setCustomFormat(format: String) {
        this.format = format
    }
}
