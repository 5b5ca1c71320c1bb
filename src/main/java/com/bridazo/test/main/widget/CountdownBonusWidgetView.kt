/*
 * A draggable floating widget that counts down through its CountdownTextView child and, when time
 * runs out, switches to a reward state. Application-wide activity lifecycle callbacks drive it: a
 * MainActivity start begins the countdown from restTime, and activity stops save restTime and stop
 * the countdown once activityCount drops to 0 or below. The child's tick listener keeps restTime
 * current, so the saved value lets a later widget resume where this one left off. Touches move the
 * widget vertically through topMargin, and a touch without a drag becomes performClick, which
 * calls the current RewardMode handler. The context must be an HSAppCompatActivity, because both
 * registering and unregistering the callbacks cast it.
 */
package com.bridazo.test.main.widget

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bridazo.test.EnterAppActivity
import com.bridazo.test.HSAppCompatActivity
import com.bridazo.test.R
import com.bridazo.test.main.MainActivity
import com.bridazo.test.view.RewardFlashButton
import com.galronor.sports.core.DensityUtil
import com.galronor.sports.core.LimitReachedRewardMode
import com.galronor.sports.core.HSConfig
import com.galronor.sports.core.RewardMode
import com.galronor.sports.core.RewardSettings
import com.galronor.sports.core.UnderLimitRewardMode

import kotlin.math.max
import kotlin.math.min

/**
 * A drag sets FrameLayout.LayoutParams on this view, so positioning by topMargin only takes effect
 * inside a FrameLayout parent.
 */
class CountdownBonusWidgetView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    var countdownTime: Int? = null
    var countingDown: Boolean = false
    var animating: Boolean = false
    var hidding: Boolean = false
    /**
     * Becomes true once vertical movement since ACTION_DOWN exceeds 20 px, and is cleared on
     * ACTION_UP; it decides between moving the widget and clicking.
     */
    var dragging: Boolean = false

    /**
     * These stay null until the first ACTION_DOWN, and ACTION_MOVE ignores events until all three
     * are set.
     */
    private var downRawY: Float? = null
    private var downY: Float? = null
    private var statusBarHeight: Int? = null
    /**
     * One params object is reused for every move; only its topMargin is ever changed.
     */
    private val layoutParams: FrameLayout.LayoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

    /**
     * Starts at 0 (the widget is built before its activity starts). Every start adds one, and every
     * stop except EnterAppActivity's subtracts one; the countdown stops once this reaches 0 or below.
     */
    var activityCount = 0
    /**
     * Shared so that showReward starts the icon pulse on this single set.
     */
    private val animatorSet = AnimatorSet()
    private lateinit var lifecycleCallbacks: Application.ActivityLifecycleCallbacks
    /**
     * Remaining seconds: loaded from RewardSettings at build time, updated on every tick and saved
     * when MainActivity stops.
     */
    var restTime = 0

    init {
        inflate(context, R.layout.layout_countdown_bonus_widget_view, this)
        if (!isInEditMode) {
            // The button is made non-clickable so that touches on it fall through to this view's
            // onTouchEvent and performClick.
            this.findViewById<RewardFlashButton>(R.id.countdownActionButton)?.isClickable = false
            restTime = RewardSettings.getRestTime()
            registerLifecycleCallbacks()
            setupCountdownListener()
        }
    }

    /**
     * onTick keeps restTime in whole seconds for saving and resuming, and onFinish switches the
     * widget to its reward state.
     */
    private fun setupCountdownListener() {
        this.findViewById<CountdownTextView>(R.id.text_countdown_time)?.setListener(object : CountdownTextView.TickListener {
            override fun onTick(restSeconds: Long) {
                restTime = restSeconds.toInt()
            }

            override fun onFinish() {
                showReward()
            }
        })
    }

    /**
     * Stops first because startCountdownAt returns early while the child is running. This only
     * sets and renders the start point, for example 90 s becomes 90000 ms and shows 01:30;
     * beginCountingDown starts the repeating ticks.
     */
    fun startCountdown(restTime: Int) {
        this.restTime = restTime
        stopCountingDown()
        this.findViewById<CountdownTextView>(R.id.text_countdown_time)?.startCountdownAt(restTime * 1000L, SystemClock.elapsedRealtime())
    }

    /**
     * Scales the icon 1 to 1.2 to 1 over 500 ms, repeating forever; does nothing if the layout has
     * no icon.
     */
    private fun startPulseAnimation(animatorSet: AnimatorSet) {
        if (this.findViewById<ImageView>(R.id.ic_countdown_bonus) == null) return
        val scaleX = ObjectAnimator.ofFloat(this.findViewById<ImageView>(R.id.ic_countdown_bonus), "scaleX", 1f, 1.2f, 1f)
        val scaleY = ObjectAnimator.ofFloat(this.findViewById<ImageView>(R.id.ic_countdown_bonus), "scaleY", 1f, 1.2f, 1f)
        scaleX.repeatCount = ObjectAnimator.INFINITE
        scaleY.repeatCount = ObjectAnimator.INFINITE
        animatorSet.play(scaleX).with(scaleY)
        animatorSet.duration = 500
        animatorSet.start()
    }

    fun beginCountingDown() {
        this.findViewById<CountdownTextView>(R.id.text_countdown_time)?.startCountdown()
        countingDown = true
    }

    private fun stopCountingDown() {
        this.findViewById<CountdownTextView>(R.id.text_countdown_time)?.stopCountdown()
        countingDown = false
    }


    // Vertical drag moves the widget; a touch without dragging counts as a click.
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event?.run {
            when (action) {
                MotionEvent.ACTION_DOWN -> {
                    downRawY = rawY
                    downY = y
                    // If the platform status_bar_height resource is missing, statusBarHeight stays
                    // null and every drag is ignored.
                    resources.getIdentifier("status_bar_height", "dimen", "android")
                        .takeIf { it > 0 }?.let {
                            statusBarHeight = resources.getDimensionPixelSize(it)
                        }
                    return true
                }

                MotionEvent.ACTION_MOVE -> {
                    if (downRawY != null && downY != null && statusBarHeight != null) {
                        if (Math.abs(rawY - downRawY!!) > 20 && !dragging) {
                            dragging = true
                        }
                        if (dragging) {
                            requestDisallowInterceptTouchEvent(true)
                            // In the lower part of the screen topMargin is capped at screen height
                            // minus 150 dp, and near the top it is floored at 0. downY is the
                            // touch offset inside the view, so the view's top follows the finger:
                            // rawY 500 and downY 40 give topMargin 460.
                            if (rawY > DensityUtil.dpToPx(200)) {
                                layoutParams.topMargin = min((rawY - downY!!).toInt(), DensityUtil.getScreenHeight() - DensityUtil.dpToPx(150))
                            } else {
                                layoutParams.topMargin = max((rawY - downY!!).toInt(), 0)
                            }
                            setLayoutParams(layoutParams)
                        }
                    }
                    return true
                }
                // A release without a drag counts as a click; after a drag it only resets the
                // flag. Both paths let the parent intercept again.
                MotionEvent.ACTION_UP -> {
                    if (!dragging) {
                        performClick()
                    } else {
                        dragging = false
                    }
                    requestDisallowInterceptTouchEvent(false)
                    return true
                }
                else -> {
                    // Other actions go to the superclass, and the method then returns false.
                    super.onTouchEvent(event)
                }
            }
        }
        return false
    }

    private fun registerLifecycleCallbacks() {
        // Registered on the Application so these callbacks see every activity, not only the host.
        lifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
            override fun onActivityPaused(activity: Activity?) {
            }

            override fun onActivityStarted(activity: Activity?) {
                activityCount += 1
                val hidden = RewardSettings.isCountdownHidden()
                // Only a MainActivity start begins the countdown, and only when it is not already
                // running and RewardSettings does not report it as hidden.
                if ((activity is MainActivity) && !countingDown && !hidden) {
                    startCountdown(restTime)
                    beginCountingDown()
                }
            }

            override fun onActivityDestroyed(activity: Activity?) {
            }

            override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {
            }

            override fun onActivityStopped(activity: Activity?) {
                if (activity !is EnterAppActivity) {
                    activityCount -= 1
                }
                if (activity is MainActivity) {
                    // The saved value is read back by RewardSettings.getRestTime() when a new
                    // widget is built.
                    RewardSettings.saveRestTime(restTime)
                }
                if (activityCount <= 0) {
                    stopCountingDown()
                }
            }

            override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
            }

            override fun onActivityResumed(activity: Activity?) {
            }
        }
        (context as HSAppCompatActivity).application.registerActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    /**
     * Unregisters the same callback object that was registered at build time, so they stop firing
     * after the widget leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        (context as HSAppCompatActivity).application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    /**
     * Runs the current reward mode's handler before the standard click handling, and does nothing
     * when getHandler returns null.
     */
    override fun performClick(): Boolean {
        RewardMode.getHandler()?.onReward()
        return super.performClick()
    }

    /**
     * The mode is chosen by comparing the reward count with the value HSConfig.getInt reads for
     * CashWithdraw NoVideoTimes. If that value is 3, a count of 2 picks UnderLimitRewardMode and a
     * count of 3 picks LimitReachedRewardMode.
     */
    private fun showReward() {
        startPulseAnimation(animatorSet)

        if (RewardSettings.getRewardCount() >= HSConfig.getInt(1, "Application", "Modules", "CashWithdraw", "NoVideoTimes")) {
            RewardMode.setMode(LimitReachedRewardMode)
        } else {
            RewardMode.setMode(UnderLimitRewardMode)
        }
        // Turns the display from timer to reward: the button flashes, the reward text is shown and
        // the countdown text is removed from the layout.
        this.findViewById<RewardFlashButton>(R.id.countdownActionButton)?.startFlash()
        this.findViewById<TextView>(R.id.text_countdown_reward)?.visibility = View.VISIBLE
        this.findViewById<CountdownTextView>(R.id.text_countdown_time)?.visibility = View.GONE
    }
}
