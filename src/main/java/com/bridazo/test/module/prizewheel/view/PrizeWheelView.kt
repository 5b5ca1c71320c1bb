/*
 * Draws an eight-slot wheel under a fixed pointer at the top and runs spins through the activity's
 * PrizeWheelViewModel. A tap starts an endless linear spin and asks the view model for a prize;
 * the reply comes back on rewardLiveData, where land stops the spin and decelerates onto the
 * prize's slot after two more turns. The observed count picks what a tap does, while the page
 * feeds updateTimes and onWheelLoaded. Every animation step goes through rotateTo, and onDraw
 * reads only angle and times.
 */
package com.bridazo.test.module.prizewheel.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.bridazo.test.R
import com.bridazo.test.module.prizewheel.network.bean.WheelRewardResult
import com.galronor.sports.core.PrizeWheelViewModel
import com.galronor.sports.core.RewardAdHelper
import com.galronor.sports.core.ToastUtils

/**
 * The wheel the user spins (prizeWheel in the wheel page). A tap spins it when spins are left
 * (countLiveData 0): the spin asks the server for the prize, lands on its slot, then tells the page
 * (loadingLiveData true) and counts the spin. With no spins left (1) a tap offers a video that adds
 * one; past today's maximum (2) it says so.
 */
class PrizeWheelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Scoped to the hosting activity, so the page and this view share one view model; a context
     * that is not a FragmentActivity throws a ClassCastException at construction.
     */
    private val viewModel = ViewModelProviders.of(context as FragmentActivity).get(PrizeWheelViewModel::class.java)
    private var times = 0
    /**
     * Mirrors countLiveData; a null value is stored as 0 and so allows a spin.
     */
    private var count = 0
    private var loaded = false
    /**
     * True from a spinning tap until the landing ends or the spin fails; while set, taps are
     * ignored and rewards are accepted.
     */
    private var spinning = false
    private var angle = 0f
    private var animator: ValueAnimator? = null
    private val slotPaints = listOf(R.color.prize_wheel_slot_a, R.color.prize_wheel_slot_b).map {
        Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ContextCompat.getColor(context, it) }
    }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.prize_wheel_text)
        textAlign = Paint.Align.CENTER
        textSize = 12 * resources.displayMetrics.density
    }
    private val pointerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.prize_wheel_pointer)
    }

    init {
        viewModel.countLiveData.observe(context as FragmentActivity, Observer { count = it ?: 0 })
        // A reward that arrives while not spinning, such as one already held when the observer
        // attaches, is ignored.
        viewModel.rewardLiveData.observe(context, Observer { if (spinning && it != null) land(it) })
    }

    /** Spins left, shown in the middle. */
    fun updateTimes(times: Int) {
        this.times = times
        invalidate()
    }

    /** The wheel's state has arrived: taps spin from now on. */
    fun onWheelLoaded() {
        loaded = true
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Every touch is consumed, and only a finger lifting counts as a tap.
        if (event.actionMasked == MotionEvent.ACTION_UP) performClick()
        return true
    }

    override fun performClick(): Boolean {
        super.performClick()
        // Taps before the wheel's state arrives or during a spin do nothing.
        if (!loaded || spinning) return true
        when (count) {
            0 -> spin()
            1 -> offerVideo()
            else -> ToastUtils.showToast(context.getString(R.string.prize_wheel_daily_max))
        }
        return true
    }

    private fun spin() {
        spinning = true
        // Spins without end from the current angle, one turn per 600 ms, until land cancels it.
        animator = ValueAnimator.ofFloat(angle, angle + FULL_TURN).apply {
            duration = TURN_MS
            interpolator = LinearInterpolator()
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener { rotateTo(it.animatedValue as Float) }
            start()
        }
        viewModel.fetchWheelReward()
    }

    /** Turns on to the prize's slot; a failed spin stops where it is. */
    private fun land(result: WheelRewardResult) {
        // Stops the endless spin first, so the landing starts from the angle it reached.
        animator?.cancel()
        if (result.code != 0) {
            spinning = false
            return
        }
        val slot = slotOf(result)
        val center = (slot + 0.5f) * SLOT_ANGLE
        // the slot's centre under the pointer at the top: angle + centre = 0 (mod 360)
        val turn = ((-center - angle) % FULL_TURN + FULL_TURN) % FULL_TURN
        // Example: angle 30 and centre 112.5 give turn ((-142.5 % 360) + 360) % 360 = 217.5, so
        // the wheel runs from 30 to 967.5, which rotateTo keeps as 247.5; 247.5 + 112.5 = 360, the
        // top.
        animator = ValueAnimator.ofFloat(angle, angle + 2 * FULL_TURN + turn).apply {
            duration = LAND_MS
            interpolator = DecelerateInterpolator()
            addUpdateListener { rotateTo(it.animatedValue as Float) }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    spinning = false
                    // Observers see true and then false in turn; the spins left then go out as the
                    // shown times minus one.
                    viewModel.loadingLiveData.value = true
                    viewModel.loadingLiveData.value = false
                    viewModel.timesLiveData.value = times - 1
                }
            })
            start()
        }
    }

    private fun offerVideo() {
        // Set only when the ad reports a reward; the spin is added when the ad closes, so closing
        // without a reward or a failed ad adds nothing.
        var rewarded = false
        RewardAdHelper().showAd(object : RewardAdHelper.AdCallback {
            override fun onRewarded(coin: Int) {
                rewarded = true
            }

            override fun onFailed() {
            }

            override fun onAdClosed() {
                if (rewarded) viewModel.addCount(1)
            }
        }, context as Activity, PLACEMENT)
    }

    private fun rotateTo(value: Float) {
        // Keeps angle below a full turn while animations run past 360, so the next animation
        // starts from a small value.
        angle = value % FULL_TURN
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val radius = minOf(width, height) / 2f
        val cx = width / 2f
        val cy = height / 2f
        val oval = RectF(cx - radius, cy - radius, cx + radius, cy + radius)
        canvas.save()
        // Only the slots and labels turn; the pointer, hub and centre text are drawn after the
        // restore and stay still.
        canvas.rotate(angle, cx, cy)
        SLOTS.forEachIndexed { i, value ->
            // slot i spans clockwise from the top, which is -90 degrees for the canvas
            canvas.drawArc(oval, -90 + i * SLOT_ANGLE, SLOT_ANGLE, true, slotPaints[i % 2])
            canvas.save()
            // Turning to the slot's centre lets each label be drawn at the top, 70% of the radius
            // out, and land on its slot.
            canvas.rotate((i + 0.5f) * SLOT_ANGLE, cx, cy)
            val label = if (value == NO_AD) context.getString(R.string.prize_wheel_no_ad)
            else context.getString(R.string.prize_wheel_slot_coins, value)
            canvas.drawText(label, cx, cy - radius * 0.7f, textPaint)
            canvas.restore()
        }
        canvas.restore()
        val pointer = Path().apply {
            moveTo(cx - radius * 0.08f, cy - radius)
            lineTo(cx + radius * 0.08f, cy - radius)
            lineTo(cx, cy - radius * 0.82f)
            close()
        }
        canvas.drawPath(pointer, pointerPaint)
        canvas.drawCircle(cx, cy, radius * 0.25f, pointerPaint)
        canvas.drawText(context.getString(R.string.prize_wheel_times, times), cx, cy + textPaint.textSize / 3, textPaint)
    }

    companion object {
        /** The coin prizes round the wheel, clockwise from the top; NO_AD is the no-ad coupon. */
        private val SLOTS = intArrayOf(10, 50, 100, 0, 20, 200, 30, 500)
        private const val NO_AD = 0
        private const val SLOT_ANGLE = 360f / 8
        private const val FULL_TURN = 360f
        private const val TURN_MS = 600L
        private const val LAND_MS = 2000L
        private const val PLACEMENT = "Wheel"

        /** The slot a result lands on: its coins, the coupon, or the first slot for an unknown prize. */
        private fun slotOf(result: WheelRewardResult): Int {
            val value = if (result.data.reward_type == 100) NO_AD else result.data.reward_value
            // Example: reward_type 1 with 200 coins finds index 5; 75 coins is not on the wheel,
            // so indexOf gives -1 and the wheel lands on slot 0.
            return SLOTS.indexOf(value).coerceAtLeast(0)
        }
    }
}
